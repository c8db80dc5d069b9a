package com.dralevia.digdeep.utils;

public class RectCopy {
    /**
     * Copies the four fields from source to target and leaves source unchanged.
     */
    public static void copyRect(w.b_2 target, w.b_2 source) {
        target.a = source.a;
        target.b = source.b;
        target.c = source.c;
        target.d = source.d;
    }
}

package com.dralevia.digdeep.utils;

import graphics.ColorConstants;

public class ValueCopier {

    public static void copy(ColorConstants dst, ColorConstants src) {
        dst.red = src.red;
        dst.green = src.green;
        dst.blue = src.blue;
        dst.alpha = src.alpha;
    }
}

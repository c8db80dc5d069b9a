/*
 * Copies all four RGBA channels of source into target in place, without allocating a new Color.
 */
package com.dralevia.digdeep.utils;

public class RectCopy {
    public static void copyRect(com.badlogic.gdx.graphics.Color target, com.badlogic.gdx.graphics.Color source) {
        target.r = source.r;
        target.g = source.g;
        target.b = source.b;
        target.a = source.a;
    }
}

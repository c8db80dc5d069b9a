/*
 * Copies all four RGBA channels from src into an existing dst Color.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;

public class ValueCopier {

    public static void copy(Color dst, Color src) {
        dst.r = src.r;
        dst.g = src.g;
        dst.b = src.b;
        dst.a = src.a;
    }
}

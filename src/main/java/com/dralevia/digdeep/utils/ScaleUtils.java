/*
 * Clamped linear mapping helpers; remap clamps into the source range before mapping.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.math.MathUtils;

public class ScaleUtils {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float remap(float value, float from1, float to1, float from2, float to2) {
        return inverseLerp(value, from1, to1) * (to2 - from2) + from2;
    }

    public static int toScaledInt(long longValue) {
        return toScaledIntWithFactor(longValue, 1.0f);
    }

    public static int toScaledIntWithFactor(long longValue, float floatValue) {
        // Maps 0..28800 onto 1..factor * 100 and rounds; with factor 1, 14400 gives 50.5, rounded
        // to 51, and anything past 28800 gives 100.
        float remap = remap(longValue, 0, 8 * 3600, 1, floatValue * 100);
        return MathUtils.round(remap);
    }

    public static float inverseLerp(float value, float a, float b) {
        return (clamp(value, a, b) - a) / (b - a);
    }
}

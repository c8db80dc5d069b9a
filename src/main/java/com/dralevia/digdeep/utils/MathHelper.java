package com.dralevia.digdeep.utils;

public class MathHelper {
    public static float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * The input is clamped first, so values outside the range map to the endpoints. For example,
     * remap(5, 0, 10, 0, 100) gives 50.
     */
    public static float remap(float x, float input1, float input2, float output1, float output2) {
        final float diffOutput = output2 - output1;

        final float i = inverseLerp(x, input1, input2);

        return diffOutput * i + output1;
    }

    public static int scaleToInt(long time) {
        return scaleToIntWithFactor(time, 1.0f);
    }

    /**
     * Maps 0..28800 onto 1..factor*100. For example, 14400 with factor 1 gives 50.5 before
     * conversion.
     */
    public static int scaleToIntWithFactor(long time, float factor) {
        return com.badlogic.gdx.math.MathUtils.round(remap(time, 0, 28800, 1, factor * 100.0f));
    }

    /**
     * min equal to max gives 0/0, which is NaN.
     */
    public static float inverseLerp(float x, float min, float max) {
        final float clamp = clamp(x, min, max);
        return (clamp - min) / (max - min);
    }
}

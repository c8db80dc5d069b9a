/*
 * Interpolation returning (1 − alpha) times twice the MathHelper.blend result minus 0.5, so
 * apply(1) returns 0 for any finite blend result.
 */
package com.dralevia.digdeep.utils;

public class WobbleInterpolation extends com.badlogic.gdx.math.Interpolation {

    private float startValue;
    private float endValue;

    public WobbleInterpolation (float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    private float interpolate (float start,float end,float progress) {
        return MathHelper.blend(start, start * progress , end);
    }

    @Override
    public float apply(float alpha) {
        float progress = alpha;
        float factor = 1 - progress;
        // blend receives the start value, the start value scaled by alpha, and the end value.
        float endFactor = 2 * (interpolate(startValue, endValue, progress) - 0.5f);
        return factor * endFactor;
    }
}

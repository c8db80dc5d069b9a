/*
 * Provides a libGDX easing curve that shifts a blended value from the 0..1 range to -1..1 and
 * damps it by (1 - alpha).
 */
package com.dralevia.digdeep.utils;

public class PulseInterpolation extends com.badlogic.gdx.math.Interpolation {

    private float startValue;
    private float endValue;

    public PulseInterpolation(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    private float lerpValue(float a, float b, float t){
        return MathHelper.blend(a, t * a, b);
    }

    @Override
    public float apply(float alpha) {
        // At alpha 1 this always returns 0; a blend of 0.75 at alpha 0.5 gives 0.5 * 0.5 = 0.25.
        return (1f - alpha) * ((lerpValue(startValue, endValue, alpha) - 0.5f ) * 2f);
    }
}

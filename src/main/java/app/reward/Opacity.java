/*
 * Alpha steps from 0 to 1 in tenths with no 0.9 step; getValue returns the stored float, so
 * OPACITY_40 gives 0.4f.
 */
package app.reward;

public enum Opacity {
    OPACITY_0(0f),
    OPACITY_10(0.1f),
    OPACITY_20(0.2f),
    OPACITY_30(0.3f),
    OPACITY_40(0.4f),
    OPACITY_50(0.5f),
    OPACITY_60(0.6f),
    OPACITY_70(0.7f),
    OPACITY_80(0.8f),
    OPACITY_100(1f),
    ;

    final float value;

    Opacity(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}

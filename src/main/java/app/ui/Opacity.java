/*
 * Fixed opacity factors from 0 to 1, mostly in tenths; for example, OPACITY_30.getOpacity()
 * returns 0.3f.
 */
package app.ui;

public enum Opacity {
    OPACITY_0(0.0f),
    OPACITY_10(0.1f),
    OPACITY_20(0.2f),
    OPACITY_30(0.3f),
    OPACITY_40(0.4f),
    OPACITY_50(0.5f),
    OPACITY_60(0.6f),
    OPACITY_70(0.7f),
    OPACITY_80(0.8f),
    OPACITY_100(1);

    final float opacity;

    Opacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }
}

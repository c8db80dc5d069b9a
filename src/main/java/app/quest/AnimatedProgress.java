/*
 * A value progress bar that eases its fill and its "value / max" label from a start value to the
 * current value over a set duration. It shows a pending look and switches to a completed look at
 * full, using either colour tints or image swaps depending on the constructor. Callers set the
 * start and target values, call startAnim, and call settle once the time has run out so the next
 * animation starts from the new value. When a progress source is attached, act hands over to the
 * base class and none of this runs.
 */
package app.quest;

import app.locale.LocalizationKey;
import app.reward.ColorPalette;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AnimatedProgress extends QuestProgress {
    /**
     * Value the animation starts from; the current value is its end point.
     */
    private double animStart;
    private double currentValue;
    protected double maxValue;
    private double duration = 0.35;

    private String completeImageName;
    private String pendingImageName;
    private final boolean useCompleteTexture;
    // pending -> completed
    private ColorPalette pendingTexture;
    private ColorPalette completedTexture;
    private float elapsed;
    private boolean animating = false;
    /**
     * Upper limit for the animation fraction t. It is 1 normally and 1.1 after pulse, which lets
     * the code see t above 1.
     */
    private float pulseScale;
    private boolean shrinking;

    /**
     * Only once the duration has passed: rewinds the clock and makes the reached value the next
     * start.
     */
    public void settle() {
        if (elapsed >= duration) {
            pulseScale = 1;
            elapsed = 0f;
            setStartValue(this.currentValue);
        }
    }

    public void startAnim() {
        this.elapsed = 0f;
        pulseScale = 1f;
        this.animating = true;
    }

    public void pulse() {
        // Jumps past the end: at 0.35 s duration, elapsed 0.45 gives t = min(1.2857, 1.1) = 1.1.
        // The idle branch of act then shows the start value.
        elapsed = (float) (duration + 0.1f);
        pulseScale = 1.1f;
    }

    @Override
    public void act(float delta) {
        if (progressSource != null) {
            super.act(delta);
            return;
        }
        // With alpha 1 the fade curve returns its end value, so both smoothed fields simply take
        // the raw values.
        this.smoothedAmount = Interpolation.fade.apply(this.smoothedAmount, amount, 1f);
        smoothedMax = Interpolation.fade.apply(smoothedMax, max, 1f);

        fillBar.setMaxWidth((getWidth() - padding * 2f));
        fillBar.setHeight((getHeight() - padding * 2f));

        // Example: start 2 and max 10 give 0.2.
        float prevRatio = (float) (animStart / maxValue);

        float t = (float) MathUtils.clamp(elapsed / duration, 0, pulseScale);

        // When shrinking, the fill height drops from full to 0 over the duration. After that act
        // returns early, so elapsed stops advancing.
        if (shrinking) {
            if (t <= 1f) {
                fillBar.setHeight(
                        (1f - t) * (getHeight() - padding * 2f)
                );
            } else {
                return;
            }

        }

        // start ratio is out of range: the bar is drawn full
        if ((prevRatio >= 1 && amount > prevRatio) || (prevRatio <= 0 && prevRatio > amount)) {
            if (useCompleteTexture) {
                fillBar.setTint(completedTexture.getColor());
            } else {
                setFillImage(completeImageName);
            }

            fillWidth = (getWidth() - padding * 2f);
            fillBar.setValue(fillWidth);
            if (showLabel2) {
                int animValue = (int) (animStart + (currentValue - animStart) * t);
                if (animating)
                    label.setKeyedText(LocalizationKey.COMMON_TEXT, animValue + " / " + maxValue);
                else
                    label.setKeyedText(LocalizationKey.COMMON_TEXT, currentValue + " / " + maxValue);

            }
        } else if (animating) {
            if (t <= 1f) {
                // Linear blend from the start fill to the current fill: inner width 200, start
                // ratio 0.2, percent 0.6, t 0.5 gives 40 + 0.4 × 200 × 0.5 = 80. The label then
                // reads (int)(2 + 4 × 0.5) = 4. maxValue is a double, so the label shows "10.0".
                fillWidth = (prevRatio * (getWidth() - padding * 2f)) + ((getPercent() - prevRatio) * (getWidth() - (padding * 2f)) * t);
                fillBar.setValue(fillWidth);

                int animValue = (int) (animStart + (currentValue - animStart) * t);
                if (showLabel2)
                    label.setKeyedText(LocalizationKey.COMMON_TEXT, animValue + " / " + maxValue);

                if (t >= 1 && getPercent() >= 1) {
                    if (useCompleteTexture) {
                        fillBar.setTint(completedTexture.getColor());
                    } else {
                        setFillImage(completeImageName);
                    }
                } else {
                    // pending texture
                    if (useCompleteTexture) {
                        fillBar.setTint(pendingTexture.getColor());
                    } else {
                        setFillImage(pendingImageName);
                    }
                }
            }
        } else {
            // Reached only after pulse lifts t above 1. The bar and label then hold the start
            // value, and this label is set even when showLabel2 is false.
            if (t > 1) {
                fillWidth = (prevRatio * (getWidth() - padding * 2f));
                fillBar.setValue(fillWidth);
                label.setKeyedText(LocalizationKey.COMMON_TEXT, (int) animStart + " / " + maxValue);

                if (animStart >= maxValue) {
                    if (useCompleteTexture) {
                        fillBar.setTint(completedTexture.getColor());
                    } else {
                        setFillImage(completeImageName);
                    }
                } else {
                    // pending texture
                    if (useCompleteTexture) {
                        fillBar.setTint(pendingTexture.getColor());
                    } else {
                        setFillImage(pendingImageName);
                    }
                }
            } else {
                // Static display at the current value, used when not animating and t is at most 1.
                fillWidth = ((getPercent()) * (getWidth() - (padding * 2f)));
                fillBar.setValue(fillWidth);
                if (showLabel2)
                    label.setKeyedText(LocalizationKey.COMMON_TEXT, currentValue + " / " + maxValue);

                if (currentValue >= maxValue) {
                    if (useCompleteTexture) {
                        fillBar.setTint(completedTexture.getColor());
                    } else {
                        setFillImage(completeImageName);
                    }
                } else {
                    // pending texture
                    if (useCompleteTexture) {
                        fillBar.setTint(pendingTexture.getColor());
                    } else {
                        setFillImage(pendingImageName);
                    }
                }
            }
        }

        // Advanced last, so the first frame after startAnim draws with t = 0.
        elapsed += delta;
    }

    public double getDuration() {
        return duration;
    }

    @Override
    public void setMaxValue(float maxValue) {
        super.setMaxValue(maxValue);
        this.maxValue = maxValue;
    }

    public double getValue() {
        return this.currentValue;
    }

    @Override
    public void setValue(float value) {
        super.setValue(value);
        currentValue = value;
    }

    private float fillWidth;

    public float getFillWidth() {
        return fillWidth;
    }

    public boolean isAnimating() {
        // True while time remains and the start value still differs from the amount.
        return elapsed < duration && animStart != amount;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    private boolean showLabel2;
    /**
     * The two ColorPalette constructors tint the fill with the pending or completed colour. The
     * string constructor swaps images by name instead.
     */
    public AnimatedProgress(ColorPalette pendingTexture, ColorPalette completedTexture, TextureAtlas.AtlasRegion fillTexture, Drawable bgTexture, boolean showLabel) {
        super(ProgressType.VALUE, pendingTexture, fillTexture, bgTexture,showLabel);
        this.pendingTexture = pendingTexture;
        this.showLabel2 = showLabel;
        this.completedTexture = completedTexture;
        useCompleteTexture = true;
    }

    public AnimatedProgress(ColorPalette bgTexture, ColorPalette pendingTexture, ColorPalette completedTexture, String fillTexture, boolean showLabel) {
        super(ProgressType.VALUE, bgTexture, pendingTexture, fillTexture,showLabel);
        this.pendingTexture = pendingTexture;
        this.showLabel2 = showLabel;
        this.completedTexture = completedTexture;
        useCompleteTexture = true;
    }

    public AnimatedProgress(String bgTexture, String pendingTexture, String completedTexture, boolean showLabel) {
        super(ProgressType.VALUE, bgTexture, pendingTexture,showLabel);
        this.pendingImageName = pendingTexture;
        this.completeImageName = completedTexture;
        this.showLabel2 = showLabel;
        useCompleteTexture = false;
    }

    public void setStartValue(double startValue) {
        this.animStart = startValue;
    }

    /**
     * Enables the shrink path in act.
     */
    public void setShrinking(boolean shrinking) {
        this.shrinking = shrinking;
    }
}

/*
 * A table-based progress bar that draws a fill sprite inside its background, inset by padding,
 * with a width equal to amount divided by max. Values come either from an attached NumericConfig,
 * read each frame in act, or from setValue and setAmount called by hand. An optional centred label
 * shows the remaining time or "amount/max". The label is built only by the two constructors that
 * take a fill image name.
 */
package app.quest;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ColorPalette;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.StretchedSprite;
import com.dralevia.digdeep.utils.TimeFormatter;

public class QuestProgress extends SizedTable<QuestProgress> {

    public enum ProgressType {
        TIME, VALUE,
    }

    protected float amount;
    /**
     * The smoothed values feed getFillRatio. All fades here use alpha 1, so they equal the raw
     * values once updated.
     */
    protected float smoothedAmount;

    protected float max;
    protected float smoothedMax;

    private final ProgressType type;
    private final boolean showLabel;
    protected final TextureAtlas.AtlasRegion fillTexture;
    protected final StretchedSprite fillBar;
    /**
     * When set, it drives amount and max every frame.
     */
    protected NumericConfig progressSource;

    public QuestProgress(ProgressType type, ColorPalette bgTexture, ColorPalette fillTexture, boolean showLabel) {
        this(type, bgTexture, fillTexture, "ui-quest-progress-fill", showLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (progressSource != null) {
            // Amount is total minus remaining, for example 60 − 15 = 45. The smoothed value is set
            // hard only while the amount is still 0, so the first reading applies without
            // smoothing.
            setAmount(progressSource.getLongValue() - progressSource.getFloatValue(), amount == 0);
            setMaxValue(progressSource.getLongValue());

            smoothedAmount = Interpolation.fade.apply(smoothedAmount, amount, 1f);
            smoothedMax = Interpolation.fade.apply(smoothedMax, max, 1f);

            fillBar.setHeight(getHeight() - (padding * 2));
            fillBar.setMaxWidth(getWidth() - (padding * 2));
            fillBar.setValue(getPercent() * (getWidth() - (padding * 2)));

            if (showLabel && label != null) {
                if (type == ProgressType.TIME) {
                    label.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) progressSource.getFloatValue(), true));
                } else if (type == ProgressType.VALUE) {
                    // The VALUE label is rewritten only when the amount changes; getLabelText
                    // shares the same marker.
                    if (amount != lastShownAmount) {
                        lastShownAmount = amount;
                        label.setKeyedText(LocalizationKey.COMMON_TEXT, amount + "/" + max);
                    }
                }
            }
        } else {
            // Without a source, the fill follows the amount set by hand.
            smoothedAmount = Interpolation.fade.apply(smoothedAmount, amount, 1f);

            fillBar.setHeight(getHeight() - (padding * 2));
            fillBar.setMaxWidth(getWidth() - (padding * 2));
            fillBar.setValue(getPercent() * (getWidth() - (padding * 2)));
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        super.drawBackground(batch, parentAlpha, x, y);

        // The fill is drawn after the background so it sits on top, offset by the padding on both
        // axes.
        drawFill(batch, x + padding, y + padding, parentAlpha);
    }

    protected void drawFill(Batch batch, float x, float y, float parentAlpha) {
        // A negative amount hides the fill entirely.
        if (amount >= 0) {
            fillBar.draw(batch, x, y, parentAlpha);
        }
    }

    float getFillRatio() {
        // no ratio until a maximum is known
        if (smoothedMax == 0) return 0;
        return smoothedAmount / smoothedMax;
    }

    protected final float scale = 1f;

    public String getLabelText() {
        // For VALUE, and for TIME without a source, it returns "amount/max" only if the amount
        // changed since the last display, and records it. A call here therefore also stops act
        // from redrawing that same change.
        if (type == ProgressType.TIME && progressSource != null) {
            return TimeFormatter.formatTime((int) progressSource.getFloatValue(), true);
        } else if (type == ProgressType.TIME || type == ProgressType.VALUE) {
            if (amount != lastShownAmount) {
                lastShownAmount = amount;
                return amount + "/" + max;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    protected float padding = 0;
    private boolean full = false;

    protected AutoFitLabel label;
    private float lastShownAmount = 0f;

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setMaxValue(float value) {
        max = value;
        // Takes effect at once, so the ratio is valid before the next act.
        smoothedMax = Interpolation.fade.apply(0, value, 1f);
    }

    public void setFillColor(Color tint) {
        fillBar.setTint(tint);
    }

    public void setFillImage(String imageName) {
        fillBar.setRegion(GameApp.getInstance().getResources().getTextureRegion(imageName));
    }

    public void setAmount(float amount, boolean hard) {
        this.amount = amount;

        // A hard set applies at once; a soft set waits for act to update the smoothed amount.
        if (hard) {
            this.smoothedAmount = Interpolation.fade.apply(0, amount, 1f);
        }
    }

    public float getMax() {
        return max;
    }

    public float getAmount() {
        return amount;
    }

    public void setSource(NumericConfig config) {
        progressSource = config;
        // Reads the maximum immediately so the bar has a ratio before the first frame.
        if (config != null)
            setMaxValue(config.getLongValue());
    }

    public float getPercent() {
        return full ? 1 : MathUtils.clamp(getFillRatio(), 0, 1);
    }

    public void clearSource() {
        progressSource = null;
    }

    public void setValue(float value) {
        setAmount(value, false);
    }

    public QuestProgress(ProgressType type, ColorPalette bgTexture, ColorPalette fillColor, String fillTexture, boolean showLabel) {
        this.type = type;
        this.showLabel = showLabel;
        this.fillTexture = GameApp.getInstance().getResources().getTextureRegion(fillTexture);
        // The background uses the fill image name tinted with the background colour.
        setBackground(FontFactory.getFontWithColor(fillTexture, bgTexture));
        this.fillBar = new StretchedSprite(this.fillTexture, fillColor.getColor());

        setValue(0);
        fillBar.setValue(0);
        // The label is always created but added to the table only when showLabel is true. For
        // TIME, a row break follows it.
        label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        label.setAlignment(Align.center);

        if (showLabel) {
            if (type == ProgressType.TIME) {
                this.add(label).growX().row();
            } else {
                this.add(label).growX();
            }
        }

        // Sizes use the size and padding at construction. act recomputes them each frame.
        fillBar.setHeight(getHeight() - (padding * 2));
        fillBar.setMaxWidth(getWidth() - (padding * 2));
    }

    public QuestProgress(ProgressType type, ColorPalette color, TextureAtlas.AtlasRegion fillTexture, Drawable bgTexture, boolean showLabel) {
        this.type = type;
        this.showLabel = showLabel;
        this.fillTexture = fillTexture;
        setBackground(bgTexture);
        this.fillBar = new StretchedSprite(fillTexture, color.getColor());

        setValue(0);
        fillBar.setValue(0);
        // No label is created here, so label stays null; act's null check allows for that.
        this.add().growX();

        fillBar.setHeight(getHeight() - (padding * 2));
        fillBar.setMaxWidth(getWidth() - (padding * 2));
    }

    public QuestProgress(ProgressType type, String bgTexture, String fillTexture, boolean showLabel) {
        this.type = type;
        this.showLabel = showLabel;
        this.fillTexture = GameApp.getInstance().getResources().getTextureRegion(fillTexture);
        setBackground(FontFactory.getFont(bgTexture));
        this.fillBar = new StretchedSprite(this.fillTexture, Color.WHITE);

        setValue(0);
        fillBar.setValue(0);
        label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        label.setAlignment(Align.center);

        if (showLabel) {
            if (type == ProgressType.TIME) {
                this.add(label).growX().row();
            } else {
                this.add(label).growX();
            }
        }

        fillBar.setHeight(getHeight() - (padding * 2));
        fillBar.setMaxWidth(getWidth() - (padding * 2));
    }
}

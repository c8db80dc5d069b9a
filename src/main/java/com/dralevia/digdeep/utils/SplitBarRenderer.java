/*
 * Draws a horizontal fill bar from an atlas region whose split metadata marks fixed left and right
 * caps around a stretchable middle. setValue sets the filled width in pixels; on the next draw
 * computeSegments turns it into the width covered by the left cap and the point where the middle
 * ends. drawParts then emits up to three quads, cropping each piece's texture coordinates in
 * proportion to how much of it is filled. The batch color is saved before and restored after each
 * quad, which is tinted with the bar color times the alpha passed to draw.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Color;

public class SplitBarRenderer {
    TextureAtlas.AtlasRegion region;
    private Color color;
    private int[] splitSizes;
    private float[] scaledSplits;
    private float scale;
    private float value;
    private float maxWidth;
    /**
     * Set by setValue and setMaxWidth so segment widths are recomputed lazily on the next draw.
     */
    private boolean dirty = true;
    private float leftWidth;
    /**
     * Offset from the bar's left edge where the middle section ends and the right cap begins.
     */
    private float filledWidth;
    private float x;
    private float y;
    private float height;
    private final Color tempColor = new Color();

    public SplitBarRenderer (TextureAtlas.AtlasRegion region, Color color) {
        this(region, 1, color);
    }

    public SplitBarRenderer (TextureAtlas.AtlasRegion region, float scale, Color tint) {
        this.region = region;
        this.scale = scale;
        this.color = tint;

        splitSizes = new int[2];
        // The first two split values are read as the left and right cap widths in source pixels.
        int[] splits = region.findValue("split");

        splitSizes[0] = splits[0];
        splitSizes[1] = splits[1];

        scaledSplits = new float[2];
        scaledSplits[0] = splitSizes[0] * scale;
        scaledSplits[1] = splitSizes[1] * scale;

        this.maxWidth = region.getRegionWidth() * scale;
        this.height = region.getRegionHeight() * scale;
        // A new bar starts full.
        value = maxWidth;
    }

    private void drawParts(Batch batch, float alpha) {
        if(dirty) {
            computeSegments();
        }
        if(leftWidth <= 0) return;

        // Converts source pixels to U texture units for this texture.
        float DOWNSCALER = 1f / region.getTexture().getWidth();

        ValueCopier.copy(tempColor, batch.getColor());

        batch.setColor(color.r, color.g, color.b, color.a * alpha);

        // Fraction of the left cap shown; with a 10 pixel scaled cap and value 4, only the left 40
        // percent of the cap's texels are drawn.
        float firstPartFactor = leftWidth / scaledSplits[0];

        batch.draw(
                region.getTexture(),
                x , y,
                leftWidth, height ,
                region.getU(), region.getV2(),
                region.getU() + splitSizes[0] * DOWNSCALER * firstPartFactor, region.getV());

        batch.setColor(tempColor);

        if(filledWidth <= leftWidth) {
            return;
        }

        ValueCopier.copy(tempColor, batch.getColor());

        batch.setColor(color.r, color.g, color.b, color.a * alpha);

        float middleWidth = filledWidth - leftWidth;
        float middleHeight = height;

        // Fraction of the stretchable middle covered. Example: a region 100 wide at scale 1 with
        // caps 10 and 10 and value 50 gives leftWidth 10, filledWidth 50, a middle of 40 out of 80
        // and a factor of 0.5.
        float middlePartFactor = middleWidth / (maxWidth - scaledSplits[0] - scaledSplits[1]);

        batch.draw(
                region.getTexture(),
                x + leftWidth, y,
                filledWidth - leftWidth, middleHeight,
                region.getU() + splitSizes[0] * DOWNSCALER,
                region.getV2(),
                region.getU() + splitSizes[0] * DOWNSCALER + (region.getU2() - splitSizes[1] * DOWNSCALER - region.getU() - splitSizes[0] * DOWNSCALER) * middlePartFactor,
                region.getV());

        batch.setColor(tempColor);

        // The right cap is drawn only once filledWidth has reached the cap's start, which
        // computeSegments sets only when value lies inside the right cap.
        if(filledWidth < maxWidth - scaledSplits[1]) {
            return;
        }

        ValueCopier.copy(tempColor, batch.getColor());

        batch.setColor(color.r, color.g, color.b, color.a * alpha);

        // With the example region, value 95 gives a 5 pixel cap quad showing half of the cap's
        // texels.
        float lastPartFactor = (value - filledWidth) / scaledSplits[1];


        batch.draw(
                region.getTexture(),
                x + filledWidth, y,
                value - filledWidth, height,
                region.getU2() - splitSizes[1]*DOWNSCALER, region.getV2(),
                region.getU2() - splitSizes[1]*DOWNSCALER + splitSizes[1]*DOWNSCALER*lastPartFactor, region.getV());

        batch.setColor(tempColor);
    }

    private void computeSegments() {
        // Below the left cap width only the cap is partly drawn; inside the middle the middle ends
        // at value; past the middle the middle ends at the right cap's start and value reaches
        // into the cap.
        if(value < scaledSplits[0]) {
            leftWidth = value;
            filledWidth = value;
        } else if(value >= scaledSplits[0] && value < maxWidth - scaledSplits[1]) {
            // first is filled
            leftWidth = scaledSplits[0];
            // middle is filled
            filledWidth = value;
        } else {
            leftWidth = scaledSplits[0];
            filledWidth = maxWidth - scaledSplits[1];
        }

        dirty = false;
    }

    public void draw (Batch batch, float x, float y, float alpha) {
        this.x = x;
        this.y = y;
        drawParts(batch, alpha);
    }

    /**
     * Clamps to 0 through maxWidth, so setValue(150) on a bar 100 wide draws it full.
     */
    public void setValue (float value) {
        if(value < 0) {
            value = 0;
        }
        if(value > maxWidth) {
            value = maxWidth;
        }
        this.value = value;
        dirty = true;
    }

    /**
     * Does not re-clamp the current value.
     */
    public void setMaxWidth (float maxWidth) {
        this.maxWidth = maxWidth;
        dirty = true;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Height takes effect on the next draw without recomputing segments.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Keeps the split sizes, maxWidth and height taken from the region given to the constructor.
     */
    public void setRegion (TextureAtlas.AtlasRegion region) {
        this.region = region;
    }
}

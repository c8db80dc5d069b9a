/*
 * Draws a horizontal bar cut from one atlas region into a left cap, a stretchable middle and a
 * right cap, filled from the left up to the width held in value. setValue and setMaxWidth only
 * mark the layout dirty. The next draw recomputes the segment ends in updateSegments and then
 * issues up to three textured quads. Each quad is tinted by tint, with its alpha scaled by the
 * alpha passed to draw.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class StretchedSprite {

	/**
	 * The cap widths from splitSizes, scaled to drawing units.
	 */
	private float[] scaledSplits;
	private TextureAtlas.AtlasRegion region;
	/**
	 * Left and right cap widths in region pixels, from the first two split entries.
	 */
	private int[] splitSizes;
	private float scale;
	private float maxWidth;
	private float height;
	private float secondSegmentEnd;
	private float x, y;
	private float value;
	private float firstSegmentWidth;
	private Color tint;
	private boolean dirty = true;
	private final Color tempColor = new Color();


	public StretchedSprite(TextureAtlas.AtlasRegion region, float scale, Color tint) {
		this.region = region;
		this.scale = scale;

		this.tint = tint;

		splitSizes = new int[2];

		// A region without split data gives null here, and the constructor then fails with
		// NullPointerException.
		int[] splits = region.findValue("split");
		splitSizes[0] = splits[0];
		splitSizes[1] = splits[1];

		scaledSplits = new float[2];
		scaledSplits[0] = splitSizes[0] * scale;
		scaledSplits[1] = splitSizes[1] * scale;

		maxWidth = region.getRegionWidth() * scale;
		height = region.getRegionHeight() * scale;

		// A new sprite starts full.
		value = maxWidth;
	}

	public StretchedSprite (TextureAtlas.AtlasRegion region, Color tint) {
		this(region, 1f, tint);
	}

	private void drawSegments(Batch spriteBatch, float alpha) {
		if(dirty) {
			updateSegments();
		}
		if (firstSegmentWidth <= 0) return;

		// Width of one texel in texture u units, used to turn cap pixel widths into u offsets.
		float pixelShift = 1f / region.getTexture().getWidth();

		// The batch colour is saved into tempColor before tinting and restored after each quad, so
		// the caller's batch colour is kept.
		RectCopy.copyRect(tempColor, spriteBatch.getColor());
		spriteBatch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);
		// A partly shown left cap is cropped, not squashed: at scale 1 with a 10-pixel cap and
		// value 5, before is 0.5 and half the cap's u range is drawn.
		float before = firstSegmentWidth / scaledSplits[0];
		spriteBatch.draw(region.getTexture(), x, y, firstSegmentWidth, height, region.getU(), region.getV(),
				region.getU() + (splitSizes[0] * pixelShift) * before, region.getV2());
		spriteBatch.setColor(tempColor);

		if (secondSegmentEnd  <= firstSegmentWidth) return;
		RectCopy.copyRect(tempColor, spriteBatch.getColor());
		spriteBatch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);
		// Fraction of the middle that is shown; with maxWidth 100 and 10-pixel caps, value 50
		// gives (50 - 10) / 80 = 0.5 of the middle's u range.
		float middle = (secondSegmentEnd - firstSegmentWidth) / (maxWidth - scaledSplits[0] - scaledSplits[1]);
		spriteBatch.draw(region.getTexture(), x + firstSegmentWidth, y, secondSegmentEnd - firstSegmentWidth , height,
				region.getU() + (splitSizes[0] * pixelShift), region.getV(),
				region.getU() + (splitSizes[0] * pixelShift) + middle * (region.getU2() - (splitSizes[1] * pixelShift) - region.getU() - (splitSizes[0] * pixelShift)) , region.getV2());
		spriteBatch.setColor(tempColor);

		// The right cap is drawn only once value reaches maxWidth minus the right cap width.
		if (secondSegmentEnd  < maxWidth - scaledSplits[1]) return;

		RectCopy.copyRect(tempColor, spriteBatch.getColor());
		spriteBatch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);
		// Example: value 95 with maxWidth 100 and a 10-wide right cap gives after = (95 - 90) / 10
		// = 0.5.
		float after = (value - secondSegmentEnd) / scaledSplits[1];
		spriteBatch.draw(region.getTexture(), x + secondSegmentEnd, y, value - secondSegmentEnd , height,
				region.getU2() - (splitSizes[1] * pixelShift), region.getV(),
				region.getU2() - (splitSizes[1] * pixelShift) + (splitSizes[1] * pixelShift) * after, region.getV2());
		spriteBatch.setColor(tempColor);
	}

	private void updateSegments () {
		// Three cases: value inside the left cap, inside the middle, or at or past the start of
		// the right cap, where the middle is held at its full width.
		if (value < scaledSplits[0]) {
			firstSegmentWidth = value;
			secondSegmentEnd = value;
		} else if (value >= scaledSplits[0] && value < maxWidth - scaledSplits[1]) {
			firstSegmentWidth = scaledSplits[0];
			secondSegmentEnd = value;
		} else {
			firstSegmentWidth = scaledSplits[0];
			secondSegmentEnd = maxWidth - scaledSplits[1];
		}
		dirty = false;
	}

	public void draw(Batch batch, float x, float y, float alpha) {
		this.x = x;
		this.y = y;
		drawSegments(batch, alpha);
	}

	public void setValue(float value) {
		// Clamps to 0..maxWidth, so -5 becomes 0 and the next draw shows nothing.
		if(value < 0) value = 0;
		this.value = value > maxWidth ? maxWidth : value;
		dirty = true;
	}

	public void setMaxWidth (float maxWidth) {
		this.maxWidth = maxWidth;
		dirty = true;
	}

	public void setTint (Color tint) {
		this.tint = tint;
	}

	public void setHeight (float height) {
		this.height = height;
	}

	public void setRegion(TextureAtlas.AtlasRegion region) {
		// Only the texture region changes; splitSizes, scaledSplits and maxWidth keep the values
		// computed from the constructor's region.
		this.region = region;
	}
}

/*
 * Fills a rectangle from (x, y) with copies of its region at the current scale. Whole copies go
 * column by column, then clipped pieces fill the leftover column, the leftover row and their
 * shared corner. All of it is drawn with the batch color multiplied by the tint, and the color is
 * restored afterwards. tint() returns a copy with a new tint and the same padding.
 */
package app.drawable;

import graphics.CurrencyType;
import graphics.DisposableResource;
import graphics.g2d.Batch;
import graphics.g2d.TextureRegion;

public class TiledDrawable extends BaseDrawable {

	/**
	 * Starts as opaque white, so multiplying it into the batch color changes nothing until tint()
	 * sets another value.
	 */
	private final CurrencyType tint = new CurrencyType(1, 1, 1, 1);
	private float scale = 1f;

	public TiledDrawable () {
	}

	@Override
	public void draw (Batch batch, float x, float y, float width, float height) {
		float oldColor = batch.getPackedColor();
		batch.setColor (batch.getColor().mul(tint));

		float currentX = x;
		float currentY = y;
		TextureRegion region = getRegion();

		final float regionWidth = region.getRegionWidth() * scale;
		final float regionHeight = region.getRegionHeight() * scale;

		// Whole copies per axis are truncated: width 100 with a 32-wide region at scale 1 gives 3
		// columns and leaves xAfter = 4.
		final int stampXCount = (int)(width/regionWidth);
		final int stampYCount = (int)(height/regionHeight);

		float xAfter = width - stampXCount * regionWidth;
		float yAfter = height - stampYCount * regionHeight;

		for (int i = 0; i < stampXCount; i++) {
			currentY = y;
			for (int j = 0; j < stampYCount; j++) {

				batch.draw (region, currentX, currentY, regionWidth, regionHeight);

				currentY +=regionHeight;
			}
			currentX += regionWidth;
		}

		DisposableResource texture = region.getTexture();
		float repeatU = region.getU();
		float repeatV = region.getV2();

		// x after
		if (xAfter > 0) {
			// The clipped column keeps the region's starting U and extends it by the leftover
			// width as a fraction of the scaled texture width.
			float repeatU2 = repeatU + xAfter / (texture.getWidth() * scale);
			float repeatV2 = region.getV();

			for (int j = 0; j < stampYCount; j++) {
				batch.draw (texture, currentX, y, xAfter, regionHeight, repeatU, repeatV, repeatU2, repeatV2);

				y +=regionHeight;
			}
			// x and y after
			if (yAfter > 0) {
				batch.draw (texture, currentX, y, xAfter, yAfter, repeatU, repeatV, repeatU2, repeatV - yAfter / (texture.getHeight() * scale));
			}
		} else {
			// Without a leftover column, y must still move above the full rows before the leftover
			// row is drawn; currentY already holds that height once a column was drawn.
			y = currentY;
		}

		// y after
		if (yAfter > 0) {
			float repeatU2 = region.getU2();
			float repeatV2 = repeatV - yAfter / (texture.getHeight() * scale);

			for (int j = 0; j < stampXCount; j++) {
				batch.draw (texture, x, y, regionWidth, yAfter, repeatU, repeatV, repeatU2, repeatV2);

				x +=regionWidth;
			}
		}

		// Restores the packed color saved on entry so later batch draws are not tinted.
		batch.setPackedColor (oldColor);
	}

	@Override
	public void drawScaled (Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
							float scaleY, float rotation) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TiledDrawable tint (CurrencyType tint) {
		TiledDrawable tiled = new TiledDrawable(this);
		tiled.tint.set(tint);
		tiled.setLeftWidth(getLeftWidth());
		tiled.setRightWidth(getRightWidth());
		tiled.setTopHeight(getTopHeight());
		tiled.setBottomHeight(getBottomHeight());
		return tiled;
	}

	public TiledDrawable(BaseDrawable drawable) {
		super(drawable);
	}
}

/*
 * Tiles a star texture region along the top edge of the layer in copies 300 wide, with their
 * height scaled by the region's b() / c() ratio. starCount is the width divided by 300 and
 * truncated, e.g. 850 gives 2, so leftover width stays empty.
 */
package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import e2.b_2;
import e2.r_2;

public class BackgroundStars extends BackgroundLayer {

    private final r_2 starTexture;
    private float tileHeight;
    private float tileWidth = 300;
    private int starCount;

    public BackgroundStars(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        starTexture = GameScreen.getContext().getResourceManager().getRegion("game-background-stars");
        tileHeight = (starTexture.b() * tileWidth) / starTexture.c();
        starCount = (int) (width / tileWidth);
    }

    @Override
    public void render(b_2 batch) {
        super.render(batch);

        for (int i = 0; i < starCount; i++) {
            float posX = x + i * tileWidth;

            batch.x(starTexture, posX, y + height - tileHeight , tileWidth, tileHeight);
        }
    }
}

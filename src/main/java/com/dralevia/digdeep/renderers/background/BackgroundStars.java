package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Row of star tiles along the top edge of the layer.
 */
public class BackgroundStars extends BackgroundLayer {

    private final TextureRegion starTexture;
    private float tileHeight;
    private float tileWidth = 300;
    private int starCount;

    public BackgroundStars(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        starTexture = GameScreen.getContext().getResources().getRegion("game-background-stars");
        // Keeps the texture's aspect ratio at a width of 300; for a 600 by 200 region the height
        // is 100.
        tileHeight = (starTexture.getRegionHeight() * tileWidth) / starTexture.getRegionWidth();
        // Truncated, so a partial tile at the right edge is not drawn.
        starCount = (int) (width / tileWidth);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        for (int i = 0; i < starCount; i++) {
            float posX = x + i * tileWidth;

            batch.draw(starTexture, posX, y + height - tileHeight , tileWidth, tileHeight);
        }
    }
}

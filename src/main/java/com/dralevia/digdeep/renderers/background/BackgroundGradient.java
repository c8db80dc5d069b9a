package com.dralevia.digdeep.renderers.background;

import app.game.GameScreen;

import com.dralevia.digdeep.utils.ValueCopier;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Full-size gradient overlay drawn with a fixed alpha tint.
 */
public class BackgroundGradient extends BackgroundLayer {

    private final TextureRegion gradientTexture;
    private com.badlogic.gdx.graphics.Color gradientColor;
    private com.badlogic.gdx.graphics.Color savedColor = new com.badlogic.gdx.graphics.Color();

    public BackgroundGradient(float x, float y, float width, float height, float parallax, float alpha) {
        super(x, y, width, height, parallax);
        gradientColor = new com.badlogic.gdx.graphics.Color(1,1,1,alpha);

        gradientTexture = GameScreen.getContext().getResources().getRegion("game-background-gradient");
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // The batch color is saved and restored afterwards so the tint does not leak into later
        // layers.
        ValueCopier.copy(savedColor, batch.getColor());

        batch.setColor(gradientColor);

        batch.draw(gradientTexture, x, y, 0, 0
                , width, height, 1, 1, 0);
        batch.setColor(savedColor);
    }
}

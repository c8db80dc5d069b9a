/*
 * Draws a row of star tiles along the top of the layer, tinted by an alpha tween. The stars start
 * fully transparent and can fade in over five seconds or out over three.
 */
package com.dralevia.digdeep.renderers.background;

import com.dralevia.digdeep.utils.RectCopy;

import tween.ColorTween;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

import app.context.GameApp;

/**
 * This represents the stars layers in our background view.
 */
public class StarsLayer extends BackgroundLayer {

    private final TextureRegion starsRegion;
    private Color savedColor = new Color();

    private float tileWidth;
    private float tileHeight;
    private int tileCount;

    private final ColorTween colorTween;
    private Color tintColor;

    public StarsLayer(float x, float y, float width, float height, float parallax) {
        super(x, y, width, height, parallax);
        starsRegion = GameApp.getInstance().getResources().getTextureRegion("game-background-stars");
        tileWidth = 300;
        // The tile height keeps the texture's proportions; a 600 by 200 region gives tiles 300 by
        // 100.
        tileHeight = (tileWidth * starsRegion.getRegionHeight()) / starsRegion.getRegionWidth();
        // tileCount rounds down, so the row covers only whole tiles; a width of 1240 gives 4 tiles
        // covering 1200.
        tileCount = (int) (width / tileWidth);

        colorTween = new ColorTween();
        // Alpha 0 keeps the stars hidden until fadeIn is called, which the manager does right
        // after constructing the layer.
        tintColor = new Color(1,1,1,0);

        colorTween.setStart(tintColor);
        colorTween.setEnd(tintColor);
    }

    public void fadeOut() {
        colorTween.reset();
        colorTween.setStart(tintColor);
        colorTween.setDuration(3f);
        colorTween.setEnd(new Color(1,1,1,0));
    }

    public void fadeIn() {
        colorTween.reset();
        colorTween.setStart(tintColor);
        colorTween.setDuration(5f);
        colorTween.setEnd(new Color(1,1,1,1));
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        colorTween.update(Gdx.graphics.getDeltaTime());
        tintColor.set(colorTween.getValue().r, colorTween.getValue().g, colorTween.getValue().b, colorTween.getValue().a);
        RectCopy.copyRect(savedColor, batch.getColor());
        batch.setColor(tintColor);
        for (int i = 0; i < tileCount; i++) {
            // Each tile's top edge sits on the layer's top edge at y plus height, and the tiles
            // run rightwards from x.
            batch.draw(starsRegion, x + (i * tileWidth), y + height - tileHeight, tileWidth, tileHeight);
        }
        batch.setColor(savedColor);
    }
}

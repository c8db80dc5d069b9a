/*
 * Draws one texture region stretched over the layer, tinted by a colour tween that can fade to a
 * given colour, or back to the starting colour, over three seconds. tintColor is refreshed from
 * the tween on every render, so a fade starts from whatever tint is showing at that moment.
 */
package com.dralevia.digdeep.renderers.background;

import com.dralevia.digdeep.utils.RectCopy;

import tween.ColorTween;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.context.GameApp;

/**
 * This represents the multiple-gradient that builds up the background
 */
public class GradientLayer extends BackgroundLayer {


    private final TextureRegion region;
    private final Color baseColor;
    private Color tintColor;
    private Color savedColor = new Color();
    private ColorTween colorTween;

    public GradientLayer(String gradientName, float x, float y, float width, float height, float parallax, Color origColor) {
        super(x, y, width, height, parallax);
        this.baseColor = origColor;
        this.tintColor = new Color(baseColor.r, baseColor.g, baseColor.b, baseColor.a);
        region = GameApp.getInstance().getResources().getTextureRegion(gradientName);

        // Start and end are both the base tint, so the colour stays fixed until a fade is
        // requested.
        colorTween = new ColorTween();
        colorTween.setStart(tintColor);
        colorTween.setEnd(tintColor);
    }

    public void fadeTo(Color endColor) {
        colorTween.reset();
        colorTween.setStart(tintColor);
        colorTween.setDuration(3f);
        colorTween.setEnd(endColor);
    }

    public void fadeToBase() {
        colorTween.reset();
        colorTween.setStart(tintColor);
        colorTween.setDuration(3f);
        colorTween.setEnd(baseColor);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        colorTween.update(Gdx.graphics.getDeltaTime());
        tintColor.set(colorTween.getValue().r, colorTween.getValue().g, colorTween.getValue().b, colorTween.getValue().a);
        RectCopy.copyRect(savedColor, batch.getColor());
        batch.setColor(tintColor);
        // Draws 100 units past the left edge, 100 past the right edge and 100 below, with the top
        // at y plus height; an 800 by 300 layer at 0,0 covers -100 to 900 across and -100 to 300
        // up.
        batch.draw(region, x - 100f, y - 100f, 0, 0, width + 200, height + 100f, 1, 1, 0);
        batch.setColor(savedColor);
    }
}

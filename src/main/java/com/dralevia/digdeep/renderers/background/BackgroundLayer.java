/*
 * Base background layer holding position, size and parallax factor; x is public because the
 * manager rewrites it every frame from the camera, and render draws nothing, so subclasses can
 * safely call it first.
 */
package com.dralevia.digdeep.renderers.background;

import building.view.Renderable;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Basic representation of a single background layer
 */
public class BackgroundLayer implements Renderable {

    protected final float y;
    public float x;
    protected final float width,height;
    public float parallax;


    public BackgroundLayer(float x, float y, float width, float height, float parallax) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.parallax = parallax;
    }

    public float getParallax() {
        return parallax;
    }

    public float getX() {
        return x;
    }

    @Override
    public void render(Batch batch) {

    }
}

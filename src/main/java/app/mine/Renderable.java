package app.mine;

import render.Batch;

/**
 * Anything that can draw itself into a batch.
 */
public interface Renderable {
    void render(Batch batch);
}

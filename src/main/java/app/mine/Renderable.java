/*
 * Anything that can draw itself onto a batch each frame.
 */
package app.mine;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Renderable {
    void render(Batch batch);
}

/*
 * Single-method contract for objects that draw themselves into a Batch supplied by the caller.
 */
package building.view;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Renderable {
    void render (Batch batch);
}

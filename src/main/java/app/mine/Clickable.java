/*
 * Contract for objects that expose clickable bounds and receive click coordinates.
 */
package app.mine;

import com.badlogic.gdx.math.Rectangle;

public interface Clickable {
    Rectangle getBounds();

    void onClick(float x, float y);
}

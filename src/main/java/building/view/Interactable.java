package building.view;

import com.badlogic.gdx.math.Rectangle;

/**
 * Implemented by views that register themselves with the input manager as clickable.
 */
public interface Interactable {

    /**
     * Called when the user taps on the object
     */
    void onTap(float x, float y);

    /**
     * @return bounds of the object used for input
     */
    Rectangle getBounds();

    /**
     * @return the layer the object belongs to
     */
    default int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}

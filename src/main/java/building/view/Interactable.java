package building.view;

import math.geometry.Bounds;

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
    Bounds getBounds();

    /**
     * @return the layer the object belongs to
     */
    int getRenderLayer();
}

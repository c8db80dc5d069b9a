package building.view;

/**
 * Holds the shared render-layer helper used by Interactable implementations.
 */
public final class RenderUtils {
    /**
     * Whatever instance is passed in, this always returns layer 0.
     */
    public static int defaultRenderLayer(Interactable instance) {
        // all interactables currently share the same layer
        return 0;
    }
}

package geometry;

/**
 * A camera's position and zoom, remembered so a cinematic can move the camera back afterwards.
 */
public class CameraData {
    public float x;
    public float y;
    public float zoom = 1f;
}

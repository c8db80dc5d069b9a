package tween;

import com.badlogic.gdx.graphics.Color;

/**
 * Blends linearly from a start colour to an end colour over a duration. The background layers
 * set start and end, reset, and then feed the frame delta through update; getValue gives the
 * colour for the time elapsed. With no duration the value is the end colour.
 */
public class ColorTween {

    private final Color start = new Color();
    private final Color end = new Color();
    private final Color value = new Color();
    private float duration;
    private float elapsed;

    public void setStart(Color color) {
        start.set(color);
    }

    public void setEnd(Color color) {
        end.set(color);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * Starts the blend again from the start colour.
     */
    public void reset() {
        elapsed = 0f;
    }

    public void update(float delta) {
        elapsed = Math.min(elapsed + delta, duration);
    }

    public Color getValue() {
        float progress = duration <= 0f ? 1f : elapsed / duration;
        return value.set(start).lerp(end, progress);
    }
}

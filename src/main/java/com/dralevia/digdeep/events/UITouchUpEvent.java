package com.dralevia.digdeep.events;

/**
 * Touch up on the UI stage, in the screen coordinates the input processor received.
 */
public class UITouchUpEvent extends Event {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

package com.dralevia.digdeep.events;

/**
 * Touch down on the game world, in world coordinates.
 */
public class GameTouchDownhEvent extends Event {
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

package com.dralevia.digdeep.events;

/**
 * The bandit car has arrived; x and y are where it stopped, in world coordinates.
 */
public class BanditCarArriveEvent extends Event {
    private float x;
    private float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getXPos() {
        return x;
    }

    public float getY() {
        return y;
    }
}

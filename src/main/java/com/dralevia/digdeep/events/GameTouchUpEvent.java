package com.dralevia.digdeep.events;

/**
 * Touch up on the game world, in world coordinates. draggedBeforeTouchUp tells a drag from a
 * tap, so click handlers can ignore the touch-up that ends a drag.
 */
public class GameTouchUpEvent extends Event {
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

    private boolean draggedBeforeTouchUp;

    public void setDraggedBeforeTouchUp(boolean draggedBeforeTouchUp) {
        this.draggedBeforeTouchUp = draggedBeforeTouchUp;
    }

    public boolean isDraggedBefore() {
        return draggedBeforeTouchUp;
    }
}

/*
 * Event carrying one swipe's details, filled through setters before it is used: an int type code,
 * a float drag distance and a strong-swipe flag.
 */
package com.dralevia.digdeep.events;

public class GameSwipeEvent extends Event {
    /**
     * Raw int code stored exactly as passed in; it reads 0 until setSwipeType is called.
     */
    private int swipeType;
    private float dragDist;
    private boolean isStrongSwipe;


    public float getDragDist() {
        return dragDist;
    }

    public int getSwipeType() {
        return swipeType;
    }

    public boolean isStrongSwipe() {
        return isStrongSwipe;
    }

    public void setDragDist(float dragDist) {
        this.dragDist = dragDist;
    }

    public void setStrongSwipe(boolean strongSwipe) {
        isStrongSwipe = strongSwipe;
    }

    public void setSwipeType(int swipeType) {
        this.swipeType = swipeType;
    }
}

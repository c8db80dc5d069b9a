/*
 * Tracks progress through the items of one bunker floor, starting at item 0 with a start time of
 * -1.
 */
package com.dralevia.digdeep.data.userdata;

public class BunkerFloorUserData {
    public int itemIndex = 0;
    public long itemStartTime = -1;
    public boolean currentItemFinished = false;

    public BunkerFloorUserData() {
    }

    /**
     * Moves to the next item and sets the start time back to its initial -1. The
     * currentItemFinished flag is left unchanged.
     */
    public void initNextItem() {
        itemStartTime = -1;
        itemIndex += 1;
    }
}

package com.dralevia.digdeep.events;

/**
 * An item placed in a bunker slot: the slot index and the item's ID.
 */
public class BunkerItemPlaceEvent extends Event {
    private int index;
    private String itemID;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }
}

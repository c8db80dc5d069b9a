/*
 * Poolable event that carries one chest ID string through its getter and setter.
 */
package com.dralevia.digdeep.events;

public class AddChestEvent extends Event {
    private String chestID;

    public String getChestID() {
        return chestID;
    }

    public void setChestID(String chestID) {
        this.chestID = chestID;
    }
}

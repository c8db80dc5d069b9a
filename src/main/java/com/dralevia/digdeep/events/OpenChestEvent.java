/*
 * Event payload carrying a chest identifier string, with no validation of its value.
 */
package com.dralevia.digdeep.events;

public class OpenChestEvent extends Event {


    private String chestID;


    public String getChestID() {
        return chestID;
    }

    public void setChestID(String chestID) {
        this.chestID = chestID;
    }
}

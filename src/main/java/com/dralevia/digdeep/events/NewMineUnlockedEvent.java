/*
 * Event payload that carries one mine identifier string, set and read through plain accessors.
 */
package com.dralevia.digdeep.events;

public class NewMineUnlockedEvent extends Event {
    private String mineID;

    public String getMineID() {
        return mineID;
    }

    public void setMineID(String mineID) {
        this.mineID = mineID;
    }
}

/*
 * Event carrying one string mine id, which the sender sets and listeners read back.
 */
package com.dralevia.digdeep.events;

public class NewLteMineUnlockedEvent extends Event {

    private String mineID;

    public String getMineID() {
        return mineID;
    }

    public void setMineID(String mineID) {
        this.mineID = mineID;
    }
}

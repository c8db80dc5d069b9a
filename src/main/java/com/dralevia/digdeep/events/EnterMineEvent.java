/*
 * Event carrying the ID of a mine; the ID stays null until setMineID is called.
 */
package com.dralevia.digdeep.events;

public class EnterMineEvent extends Event {

    private String mineID;

    public EnterMineEvent() {

    }

    public String getMineID() {
        return mineID;
    }

    public void setMineID(String mineID) {
        this.mineID = mineID;
    }
}

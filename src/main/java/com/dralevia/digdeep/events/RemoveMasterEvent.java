/*
 * Event payload pairing a master identifier with a mine custom identifier; both fields are public,
 * so code can read or write them directly as well as through the accessors.
 */
package com.dralevia.digdeep.events;

public class RemoveMasterEvent extends Event {

    public String masterID;
    public  String mineCustomID;

    public String getMasterID() {
        return masterID;
    }

    public String getMineCustomID() {
        return mineCustomID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public void setMineCustomID(String mineCustomID) {
        this.mineCustomID = mineCustomID;
    }
}

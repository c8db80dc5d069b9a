/*
 * Event that carries a master ID and a custom ID. Both fields are public, so the accessors are
 * optional. Because the inherited reset is empty, the values persist when an instance is reused.
 */
package com.dralevia.digdeep.events;

public class AddMasterEvent extends Event {
    public String masterID;
    public String customID;

    public String getCustomID() {
        return customID;
    }

    public String getMasterID() {
        return masterID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }
}

/*
 * Event carrying the id of a master card as a single string field.
 */
package com.dralevia.digdeep.events;

public class MasterCardUnlockEvent extends Event {

    private String masterId;


    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}

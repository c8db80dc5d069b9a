package com.dralevia.digdeep.events;

/**
 * Identifies the docks line whose contract ended.
 */
public class EndDockContractEvent extends Event {
    private String docksLineID;

    public String getDocksLineID() {
        return docksLineID;
    }

    public void setDocksLineID(String docksLineID) {
        this.docksLineID = docksLineID;
    }
}

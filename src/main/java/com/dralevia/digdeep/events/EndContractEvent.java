/*
 * Event carrying one station line ID string, set and read through its accessors.
 */
package com.dralevia.digdeep.events;

public class EndContractEvent extends Event {
    private String stationLineID;

    public String getStationLineID() {
        return stationLineID;
    }

    public void setStationLineID(String stationLineID) {
        this.stationLineID = stationLineID;
    }

}

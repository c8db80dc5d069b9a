/*
 * Stores a station line's id, unlocked flag, contract and current state.
 */
package com.dralevia.digdeep.data.userdata;

public class StationLineUserData {
    public String id;
    public boolean isUnlocked;
    public StationLineContractData contractData;
    public State state;

    public StationLineUserData (String stationLineId) {
        this.contractData = new StationLineContractData();
        this.state = State.START;
        this.id = stationLineId;
    }

    /**
     * Leaves id null and isUnlocked false, but still creates an empty contract and sets the state
     * to START.
     */
    public StationLineUserData () {
        this.contractData = new StationLineContractData();
        this.state = State.START;
    }

    public enum State {
        START, PROGRESS, CLAIM;
    }
}

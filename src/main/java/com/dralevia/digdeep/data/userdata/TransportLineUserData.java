/*
 * Holds one transport line's id, contract, state and unlock flag. A new line starts locked, in
 * START, with an empty contract.
 */
package com.dralevia.digdeep.data.userdata;

public class TransportLineUserData {
    public String id;
    public TransportLineContractData contractData = new TransportLineContractData();
    public State state = State.START;

    public boolean isUnlocked;

    /**
     * Leaves id null; the building classes use the constructor that takes an id.
     */
    public TransportLineUserData() {
    }

    public TransportLineUserData(String id) {
        this.id = id;
    }

    public static enum State {
        START,
        PROGRESS,
        CLAIM
    }
}

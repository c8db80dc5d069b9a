/*
 * Stores the current bunker floor index together with the progress record for that floor.
 */
package com.dralevia.digdeep.data.userdata;

public class BunkerUserData {
    private int currentFloor;
    private BunkerFloorUserData currentFloorData;

    public BunkerUserData() {
        currentFloorData = new BunkerFloorUserData();
    }

    public BunkerFloorUserData getCurrentFloorData() {
        return currentFloorData;
    }

    public int getCurrentFloorIndex() {
        return currentFloor;
    }

    /**
     * Swaps in a fresh record at item 0 with a start time of -1. The floor index is not changed,
     * so callers move it separately with setCurrentFloor.
     */
    public void resetFloorData() {
        currentFloorData = new BunkerFloorUserData();
    }

    public void setCurrentFloor(int floor) {
        this.currentFloor = floor;
    }

}

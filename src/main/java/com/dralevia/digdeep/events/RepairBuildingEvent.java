/*
 * Carries one building id from the code that fires the event to its listeners, through a setter
 * and getter.
 */
package com.dralevia.digdeep.events;

/**
 * Identifies the building that was repaired.
 */
public class RepairBuildingEvent extends Event {
    /**
     * Null until setBuildingId is called.
     */
    private String buildingId;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }
}

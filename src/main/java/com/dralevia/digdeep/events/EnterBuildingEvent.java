package com.dralevia.digdeep.events;

/**
 * Identifies the building (or mine) being entered.
 */
public class EnterBuildingEvent extends Event {
    private String buildingId;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }
}

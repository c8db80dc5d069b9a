/*
 * Event payload carrying the identifier string of a building, stored exactly as the setter
 * receives it.
 */
package com.dralevia.digdeep.events;

public class PostEnterBuildingEvent extends Event {

    private String buildingID;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }
}

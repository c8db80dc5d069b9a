package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.OfficeLabBuildingController;

/**
 * Event carrying a lab's string id together with an OfficeLabBuildingController.LabState, so
 * listeners learn which lab reached which state.
 */
public class OfficeLabStateChangeEvent extends Event {

    private String labId;

    private OfficeLabBuildingController.LabState state;

    public String getLabId() {
        return labId;
    }

    public OfficeLabBuildingController.LabState getState() {
        return state;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setState(OfficeLabBuildingController.LabState state) {
        this.state = state;
    }
}

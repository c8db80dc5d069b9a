/*
 * Carries a lab id and a LabState defined by ExpeditionLabBuildingController, with no analytics or
 * Firebase reporting of its own.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.ExpeditionLabBuildingController;

public class ExpeditionLabStateChangeEvent extends Event {
    private String labId;
    private ExpeditionLabBuildingController.LabState state;

    public String getLabId() {
        return labId;
    }

    public ExpeditionLabBuildingController.LabState getState() {
        return state;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setState(ExpeditionLabBuildingController.LabState state) {
        this.state = state;
    }
}

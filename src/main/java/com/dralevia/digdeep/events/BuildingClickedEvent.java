package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.BuildingController;

/**
 * Accessors are named getBuilding/setBuilding although the field is called controller.
 */
public class BuildingClickedEvent extends Event {

    private BuildingController controller;

    public BuildingController getBuilding() {
        return controller;
    }

    public void setBuilding(BuildingController building) {
        this.controller = building;
    }
}

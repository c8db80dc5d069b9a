/*
 * Event holding a BuildingController, which is a different type from the BaseController carried by
 * BuildingClickedEvent.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.BuildingController;

public class ControllerUIShowEvent extends Event{
    private BuildingController controller;

    public BuildingController getController() {
        return controller;
    }

    public void setController(BuildingController controller) {
        this.controller = controller;
    }
}

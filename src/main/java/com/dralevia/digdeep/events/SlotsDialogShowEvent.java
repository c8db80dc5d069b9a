/*
 * Event payload holding a BuildingController reference, which the setter stores as given and the
 * getter returns unchanged.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.BuildingController;

public class SlotsDialogShowEvent extends Event{
    private BuildingController controller;

    public BuildingController getController() {
        return controller;
    }

    public void setController(BuildingController controller) {
        this.controller = controller;
    }
}

/*
 * Event holding a BaseController; the getBuilding and setBuilding accessors read and write the
 * controller field.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.BaseController;

public class BuildingClickedEvent extends Event {

    private BaseController controller;

    public BaseController getBuilding() {
        return controller;
    }

    public void setBuilding(BaseController building) {
        this.controller = building;
    }
}

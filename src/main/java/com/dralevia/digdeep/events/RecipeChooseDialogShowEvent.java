/*
 * Event payload holding a reference to a BaseController, so whoever receives the event can reach
 * that controller directly.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.controllers.BaseController;

public class RecipeChooseDialogShowEvent extends Event{
    private BaseController controller;

    public BaseController getController() {
        return controller;
    }

    public void setController(BaseController controller) {
        this.controller = controller;
    }
}

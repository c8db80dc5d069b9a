/*
 * Reuses the recipe building panel for the makery controller, adding only the MAKERY status text.
 */
package com.dralevia.digdeep.ui.controllers;

import com.dralevia.digdeep.controllers.MakeryBuildingController;

import app.locale.LocalizationKey;

public class MakeryBuildingPanel extends RecipeBuildingPanel {
    public MakeryBuildingPanel(MakeryBuildingController controller) {
        super(controller);

        setStatusText(LocalizationKey.MAKERY);
    }
}

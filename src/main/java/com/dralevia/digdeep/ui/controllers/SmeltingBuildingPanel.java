/*
 * A recipe building panel whose status line shows the SMELTING text, set after the shared layout
 * is built.
 */
package com.dralevia.digdeep.ui.controllers;

import app.locale.LocalizationKey;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;

public class SmeltingBuildingPanel extends RecipeBuildingPanel {
    public SmeltingBuildingPanel(SmeltingBuildingController controller) {
        super(controller);
        this.setStatusText(LocalizationKey.SMELTING);
    }
}

/*
 * Crafting panel: passes its controller to RecipeBuildingPanel and sets the status text to the
 * crafting key.
 */
package com.dralevia.digdeep.ui.controllers;

import com.dralevia.digdeep.controllers.CraftingBuildingController;
import app.locale.LocalizationKey;

public class CraftingBuildingControllerUI extends RecipeBuildingPanel {

	public CraftingBuildingControllerUI(CraftingBuildingController controller) {
		super(controller);

		setStatusText(LocalizationKey.CRAFTING);
	}
}

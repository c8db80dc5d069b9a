/*
 * Recipe building panel for a crafting controller that only sets its status text to the crafting
 * key.
 */
package com.dralevia.digdeep.ui.controllers;

import com.dralevia.digdeep.controllers.CraftingBuildingController;
import app.locale.LocalizationKey;

public class CraftingBuildingView extends RecipeBuildingPanel {

	public CraftingBuildingView (CraftingBuildingController controller) {
		super(controller);
		setStatusText(LocalizationKey.CRAFTING);
	}
}

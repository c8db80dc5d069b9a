package com.dralevia.digdeep.controllers;

import com.dralevia.digdeep.ui.controllers.LevelRequirementPanel;
import com.dralevia.digdeep.utils.StageCoords;
import app.context.GameApp;
import math.geometry.n;
import building.view.CraneUnbuildBuilding;

/**
 * Shows a level requirement panel for a building that is not built yet.
 */
public class UpcomingBuildingController extends BaseController {

	private n uiPosition = new n();

	public UpcomingBuildingController() {
		init();
	}

	private void updateUIPosition () {
		// Positioning is skipped while ui is null.
		if (ui != null) {
			uiPosition = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth() / 2f, getRenderer().getY());
			// The panel is centred horizontally on the building. Its top edge sits at the
			// building's bottom y.
			ui.setPosition(uiPosition.b - ui.getWidth() / 2f, uiPosition.c - ui.getHeight());
		}
	}

	@Override
	protected void initUI() {
		ui = new LevelRequirementPanel(this);
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getInstance().getControllerUIManager().addUpgroundControllerUI(ui);
	}
	@Override
	public String getID() {
		return "upcoming_building";
	}
	@Override
	protected void initRenderer() {
		renderer = new CraneUnbuildBuilding(this) {
			@Override
			public void render(x.b_2 batch) {
				super.render(batch);

				// Runs after every render so the panel tracks the building.
				updateUIPosition();
			}
		};
	}
}

/*
 * Shows a crane placeholder building with a level requirement panel under it, and realigns the
 * panel with the building on every frame.
 */
package com.dralevia.digdeep.controllers;

import com.dralevia.digdeep.ui.controllers.LevelRequirementPanel;
import com.dralevia.digdeep.utils.StageCoords;
import app.context.GameApp;
import com.badlogic.gdx.math.Vector2;
import building.view.CraneUnbuildBuilding;

public class UpcomingBuildingController extends BaseController {

	private Vector2 uiPosition = new Vector2();

	public UpcomingBuildingController() {
		init();
	}

	private void updateUIPosition () {
		if (ui != null) {
			// Centres the panel horizontally on the building and puts its top edge at the
			// building's y in UI coordinates. Nothing moves while ui is null.
			uiPosition = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2() / 2f, getRenderer().getY());
			ui.setPosition(uiPosition.x - ui.getWidth() / 2f, uiPosition.y - ui.getHeight());
		}
	}

	@Override
	protected void initUI() {
		ui = new LevelRequirementPanel(this);
		// The panel is sized once to its preferred size; later content changes don't resize it
		// here.
		ui.setWidth(ui.getPrefWidth());
		ui.setHeight(ui.getPrefHeight());

		GameApp.getInstance().getBuildingsUiManager().addUpgroundControllerUI(ui);
	}
	@Override
	public String getID() {
		return "upcoming_building";
	}
	@Override
	protected void initRenderer() {
		renderer = new CraneUnbuildBuilding(this) {
			@Override
			public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
				super.render(batch);

				updateUIPosition();
			}
		};
	}
}

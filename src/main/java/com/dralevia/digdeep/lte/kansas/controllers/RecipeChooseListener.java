/*
 * Handles the recipe chosen in the recipe dialog for one slot: it replaces any recipe already in
 * the slot, fills the slot and tries to start production, then saves and announces the choice.
 * From level 3, and only when no booster is active, it then offers a choice between the first two
 * recipe building boosters and starts the one picked.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RecipeChooseEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.ui.dialogs.lte.LTEChooseRecipeDialog;

import app.context.GameApp;

import app.hangar.RecipeBuildingPanel;

class RecipeChooseListener implements LTEChooseRecipeDialog.RecipeSelectCallback {
	final SlotActionListener parent;

	@Override
	public void onRecipeSelected(RecipeData recipeData) {
		// A filled slot is cleared and taken off the panel first, so choosing again replaces the
		// old recipe instead of adding a second entry.
		if (parent.slot.getState() == RecipeSlotController.SlotState.FILLED) {
			((RecipeBuildingPanel)parent.controller.getUi()).removeSlot(parent.slot);
			parent.slot.clearSlot();
		}

		parent.slot.setRecipe(recipeData);
		((RecipeBuildingPanel)parent.controller.getUi()).addRecipeSlot(parent.slot);
		parent.slot.setState(RecipeSlotController.SlotState.FILLED);
		parent.slot.tryStartProduction();

		((RecipeBuildingPanel)parent.controller.getUi()).setSlotActive(parent.slot, !parent.slotData.isPaused());

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		RecipeChooseEvent recipeChooseEvent = EventManager.getInstance().obtainEvent(RecipeChooseEvent.class);
		recipeChooseEvent.setRecipeData(recipeData);
		EventManager.getInstance().fireEvent(recipeChooseEvent);

		// Two boosters are offered, taken from indices 0 and 1 of getBoostersData(); that list
		// must hold at least two entries.
		if (GameApp.getInstance().getLteManager().getLevel() >= 3 && !parent.controller.hasActiveBooster()) {
			GameApp.getInstance().getDialogManager().showBoosterSelection(this::onBoostSelected, Array.with(new BuildingBoosterData[]{parent.controller.getBoostersData().get(0), parent.controller.getBoostersData().get(1)}), BoosterSelectionDialog.BuildingType.LTE_FACTORY, VideoAdViewEvent.Goal.boost_lte_recipe_building);
		}
	}

	private void onBoostSelected(String boosterId) {
		parent.controller.startBoost(boosterId);
	}

	RecipeChooseListener(SlotActionListener parent) {
		this.parent = parent;
	}
}

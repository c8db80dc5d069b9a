/*
 * Turns one slot view's actions into controller calls: coin purchase of a slot unlock, finishing
 * the unlock with crystals, clearing the recipe, opening the recipe dialog, and assigning or
 * removing masters. The view reports 1-based slot indices, which are converted to the controller's
 * 0-based indices, and each change that alters the slot is followed by a save and a forced save.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import app.context.GameApp;

import com.dralevia.digdeep.lte.data.SlotUserData;

import app.hangar.RecipeBuildingPanel;
import app.hangar.SmeltingSlot;

class SlotActionListener implements SmeltingSlot.SmeltingListener {
	final LTERecipeBuildingController controller;
	final RecipeSlotController slot;
	final SlotUserData slotData;

	@Override
	public void onStart() {
		// slot unlock by coins purchase
		// check if can afford
		long price = controller.getSlotUnlockPrice();

		if (GameApp.getInstance().getLteManager().canAffordCoins(price)) {
			GameApp.getInstance().getLteManager().spendCoins(price);

			// The slot opens when the unlock timer finishes, through the controller's
			// onTimerFinishEvent.
			slot.startUnlockTimer();

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();
		} else {
			// If the player cannot pay, the sell-resources helper is offered only while the
			// menu's warehouse is unlocked.
			if (!GameApp.getInstance().getMenu().isWarehouseUnlocked()) {
				return;
			}

			// play sell screen
			GameApp.getInstance().getGameHelperManager().helpWithSellResources(GameApp.getInstance().getMenu().getWarehouseButton());
		}
	}

	@Override
	public void onCollect() {
		slot.finishUnlockWithCrystals(controller);

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	/**
	 * Takes the slot off the panel before clearing its recipe.
	 */
	@Override
	public void cancel() {
		((RecipeBuildingPanel)controller.getUi()).removeSlot(slot);
		slot.clearSlot();

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	@Override
	public void onOpenRecipes(SmeltingSlot fuelSlot) {
		// The dialog's result is handled by a new RecipeChooseListener for this slot; the fuelSlot
		// argument is not used.
		GameApp.getInstance().getDialogManager().showLteRecipe(controller, new RecipeChooseListener(this));
	}

	SlotActionListener(LTERecipeBuildingController controller, RecipeSlotController slot, SlotUserData slotData) {
		this.controller = controller;
		this.slot = slot;
		this.slotData = slotData;
	}

	@Override
	public void onManagerAdded(String masterId, int slotIndex) {
		// The view's 1-based slot index becomes the controller's 0-based index.
		controller.addMasterToSlot(masterId, slotIndex - 1);
	}

	@Override
	public void onManagerRemoved(String masterId, int slotIndex) {
		controller.removeMasterFromSlot(masterId, slotIndex - 1);
	}
}

package com.dralevia.digdeep.lte.data;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.lte.kansas.controllers.RecipeSlotController;

/**
 * Saved state of the event recipe building: slots in order, unlocked recipe ids, the active
 * booster and whether the building still waits to be repaired (it does when new or reset).
 */
public class BuildingUserData {
	private Array<SlotUserData> slots = new Array<>();
	private Array<String> unlockedRecipes = new Array<>();
	private String activeBoosterId;
	private boolean repairMode = true;

	/**
	 * Appends the slot, so its index equals the slot count before the call.
	 */
	public SlotUserData addSlot (RecipeSlotController.SlotState state) {
		SlotUserData slotUserData = new SlotUserData();
		slotUserData.setState(state);
		slots.add(slotUserData);
		return slotUserData;
	}

	public void finishRepair () {
		repairMode = false;
	}

	public String getActiveBoosterId () {
		return activeBoosterId;
	}

	public Array<SlotUserData> getSlots () {
		return slots;
	}

	public Array<String> getUnlockedRecipes () {
		return unlockedRecipes;
	}

	public boolean isRepairMode () {
		return repairMode;
	}

	/**
	 * Back to a new building: no slots, recipes or booster, waiting for repair.
	 */
	public void reset () {
		slots.clear();
		unlockedRecipes.clear();
		activeBoosterId = null;
		repairMode = true;
	}

	public void setBoosterId (String boosterId) {
		this.activeBoosterId = boosterId;
	}

	public void unlockRecipe (String recipeId) {
		unlockedRecipes.add(recipeId);
	}
}

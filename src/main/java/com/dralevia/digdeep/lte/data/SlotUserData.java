package com.dralevia.digdeep.lte.data;

import com.dralevia.digdeep.lte.kansas.controllers.RecipeSlotController;

/**
 * Saved state of one production slot of the event recipe building. Until set, the ids and state
 * are null, startTime is 0 and the slot is not paused.
 */
public class SlotUserData {
	private String recipeId;
	private String managerId;
	private long startTime;
	private RecipeSlotController.SlotState state;
	private boolean paused;

	public String getManagerId () {
		return managerId;
	}

	public String getRecipeId () {
		return recipeId;
	}

	public long getStartTime () {
		return startTime;
	}

	public RecipeSlotController.SlotState getState () {
		return state;
	}

	public boolean isPaused () {
		return paused;
	}

	public void setManagerId (String managerId) {
		this.managerId = managerId;
	}

	public void setPaused (boolean paused) {
		this.paused = paused;
	}

	public void setRecipeId (String recipeId) {
		this.recipeId = recipeId;
	}

	public void setStartTime (long startTime) {
		this.startTime = startTime;
	}

	public void setState (RecipeSlotController.SlotState state) {
		this.state = state;
	}
}

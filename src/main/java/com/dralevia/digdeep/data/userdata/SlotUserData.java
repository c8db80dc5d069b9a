/*
 * Holds one production slot's saved state: recipe id, master id, start time, slot state and a
 * stopped flag, each with a plain getter and setter.
 */
package com.dralevia.digdeep.data.userdata;

import app.slot.RecipeSlot;

public class SlotUserData {
    private String recipeId;
    private String masterID;
    /**
     * Stays at 0 until setStartTime is called.
     */
    private long startTime;
    /**
     * Null until set; addSlot in RecipeBuildingUserData sets it when it creates the slot.
     */
    private RecipeSlot.SlotState state;
    private boolean stopped;

    public String getMasterId() {
        return masterID;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public RecipeSlot.SlotState getState() {
        return state;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setMasterId(String masterID) {
        this.masterID = masterID;
    }

    public void setRecipeId(String recipe) {
        this.recipeId = recipe;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(RecipeSlot.SlotState state) {
        this.state = state;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}

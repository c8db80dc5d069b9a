/*
 * Stores a recipe building's level, active booster id, production slots and the ids of unlocked
 * recipes. Slots are kept in an array and addressed by index, in the order addSlot created them.
 * unlockNewRecipe appends to the recipe list. The no-argument constructor leaves buildingId null,
 * and both constructors start with empty lists.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.Array;

import app.slot.RecipeSlot;

public class RecipeBuildingUserData {
    private String buildingId;
    private int level;
    private String activeBoosterID;
    private Array<SlotUserData> slots;
    private Array<String> unlockedRecipesArray;

    public RecipeBuildingUserData(String buildingId) {
        this.buildingId = buildingId;
        unlockedRecipesArray = new Array<>();
        slots = new Array<>();
    }

    public RecipeBuildingUserData() {
        unlockedRecipesArray = new Array<>();
        slots = new Array<>();
    }

    /**
     * Appends a new slot with the given state and returns it. The caller can then set the recipe,
     * master and start time on the stored object.
     */
    public SlotUserData addSlot(RecipeSlot.SlotState state) {
        SlotUserData slotUserData = new SlotUserData();
        slotUserData.setState(state);
        slots.add(slotUserData);
        return slotUserData;
    }

    public String getActiveBoosterID() {
        return activeBoosterID;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The index must be below the number of slots added so far; otherwise Array.get throws
     * IndexOutOfBoundsException.
     */
    public SlotUserData getSlot(int index) {
        return slots.get(index);
    }

    public Array<SlotUserData> getSlots() {
        return slots;
    }

    public Array<String> getUnlockedRecipesArray() {
        return unlockedRecipesArray;
    }

    public void setActiveBoosterID(String activeBoosterID) {
        this.activeBoosterID = activeBoosterID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Duplicates are not checked, so unlocking the same id twice lists it twice.
     */
    public void unlockNewRecipe(String recipeId) {
        this.unlockedRecipesArray.add(recipeId);
    }

    public void upgradeLevel() {
        this.level += 1;
    }

}

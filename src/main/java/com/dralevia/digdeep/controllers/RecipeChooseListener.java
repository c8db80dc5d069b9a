/*
 * Handles the recipe the player picks in the choose-recipe dialog for one slot, reaching the slot,
 * its saved data and its building through the SlotListener that created it. A filled slot is
 * cleared first. The new recipe is then set, shown and started, the game is saved, a
 * RecipeChooseEvent with any previous recipe is fired and slot speeds are refreshed. Finally an
 * offer popup or a boost suggestion may follow.
 */
package com.dralevia.digdeep.controllers;

import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RecipeChooseEvent;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.ChooseRecipeDialog;
import app.context.GameApp;
import app.slot.RecipeSlot;

class RecipeChooseListener implements ChooseRecipeDialog.RecipeSelectCallback {
    final SlotListener slotListener;

    @Override
    public void onRecipeSelected(RecipeData recipeData) {
        // Clearing first removes the old recipe's material from the panel before the new one is
        // added.
        if (slotListener.slot.getState() == RecipeSlot.SlotState.FILLED) {
            ((RecipeBuildingPanel) slotListener.building.ui).deselectMaterial(slotListener.slot);
            slotListener.slot.clear();
        }
        RecipeData previousRecipeData = slotListener.slot.getRecipe();

        slotListener.slot.setRecipe(recipeData);
        ((RecipeBuildingPanel) slotListener.building.ui).addMaterial(slotListener.slot);
        slotListener.slot.setState(RecipeSlot.SlotState.FILLED);

        slotListener.slot.tryStartProduction();
        ((RecipeBuildingPanel) slotListener.building.ui).setMaterialHighlighted(slotListener.slot, !slotListener.slotData.isStopped());

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        RecipeChooseEvent event = EventManager.getInstance().obtainEvent(RecipeChooseEvent.class);
        event.setRecipeData(recipeData);
        if (previousRecipeData != null) {
            event.setOldRecipeData(previousRecipeData);
        }
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getSkillManager().onManagerSituationChange();

        slotListener.building.updateSlotsSpeedMultipliers(true);

        // A boost is suggested only when no offer popup appeared, the recipe's produce time
        // reaches the building's threshold, no booster is active and the player is at level 7 or
        // above.
        boolean isPopupShown = false;
        if (slotListener.building instanceof CraftingBuildingController) {
            isPopupShown = GameApp.getInstance().getPopup().showCraftingOfferPopup();
        } else if (slotListener.building instanceof MakeryBuildingController) {
            isPopupShown = GameApp.getInstance().getPopup().showMakeryOfferPopup();
        }

        if (!isPopupShown) {
            if (recipeData.getProduceTime() >= slotListener.building.getSuggestBoostThreshold()) {
                if (!slotListener.building.hasActiveBooster() && GameApp.getInstance().getPlayerData().getLevel() >= 7) {
                    GameApp.getInstance().getGameHelperManager().helpWithProductionBuildingBoost(slotListener.building);
                }
            }
        }
    }

    RecipeChooseListener(SlotListener slotListener) {
        this.slotListener = slotListener;
    }
}

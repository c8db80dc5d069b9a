/*
 * Receives the widget callbacks of one production slot and turns them into calls on its building
 * and RecipeSlot, and passes itself to RecipeChooseListener. Widget slot numbers are one-based and
 * are lowered by one before they reach the building. Unlocking, cancelling and collecting save and
 * then force-save the game.
 */
package com.dralevia.digdeep.controllers;

import com.dralevia.digdeep.data.userdata.SlotUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.MasterAssignToSlotEvent;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromSlotEvent;
import com.dralevia.digdeep.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.widgets.ProductionSlotWidget;
import app.context.GameApp;
import app.slot.RecipeSlot;
import app.events2.NotificationType;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import stats.StatKey;

class SlotListener implements ProductionSlotWidget.ProductionCallbacks {
    final RecipeBuildingController building;
    final RecipeSlot slot;
    final SlotUserData slotData;

    @Override
    public void addMaterial(String recipeID, int slot) {
        MasterAssignToSlotEvent event = EventManager.getInstance().obtainEvent(MasterAssignToSlotEvent.class);
        event.setBuildingId(building.getID());
        event.setManagerId(recipeID);
        event.setBuildingLvl(building.getLevel() + 1);
        event.setSlotIndex(slot);
        EventManager.getInstance().fireEvent(event);

        building.addMasterToSlot(recipeID, slot - 1);
        GameApp.getInstance().getSkillManager().onManagerSituationChange();
    }

    @Override
    public void removeMaterial(String recipe, int slot) {
        MasterUnassignFromSlotEvent event = EventManager.getInstance().obtainEvent(MasterUnassignFromSlotEvent.class);
        event.setManagerId(recipe);
        event.setBuildingId(building.getID());
        event.setBuildingLvl(building.getLevel() + 1);
        event.setSlotIndex(slot);
        EventManager.getInstance().fireEvent(event);

        building.removeMasterFromSlot(recipe, slot - 1);
        GameApp.getInstance().getSkillManager().onManagerSituationChange();
    }

    @Override
    public void onStart() {
        int price = building.getSlotUnlockPrice();

        if (GameApp.getInstance().getPlayerData().canAffordCoins(price)) {
            Origin origin = Origin.standard;

            if (building instanceof SmeltingBuildingController) {
                GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.SMELTING_SLOT_NOTIFICATION, building.getSlotUnlockTime(), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TITLE, Localizer.format(LocalizationKey.SMELTING)), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TEXT, Localizer.format(LocalizationKey.SMELTING)));
                origin = Origin.factory_a_slot;
            } else if (building instanceof CraftingBuildingController) {
                GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.CRAFTING_SLOT_NOTIFICATION, building.getSlotUnlockTime(), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TITLE, Localizer.format(LocalizationKey.CRAFTING)), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TEXT, Localizer.format(LocalizationKey.CRAFTING)));
                origin = Origin.factory_b_slot;
            } else if (building instanceof MakeryBuildingController) {
                GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.MAKERY_SLOT_NOTIFICATION, building.getSlotUnlockTime(), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TITLE, Localizer.format(LocalizationKey.MAKERY)), Localizer.format(LocalizationKey.NOTIFICATION_PROD_TEXT, Localizer.format(LocalizationKey.MAKERY)));
                origin = Origin.factory_c_slot;
            }

            GameApp.getInstance().getPlayerData().spendCoins(price, OriginType.unlock, origin);
            slot.startUnlock();

            // The unlock event and the per-building slot count stat both use the current slot
            // array size, e.g. a building with three slots reports 3.
            ProductionSlotUnlockEvent event = EventManager.getInstance().obtainEvent(ProductionSlotUnlockEvent.class);
            event.setOrdinal(building.getOrdinal());
            if (building instanceof CraftingBuildingController) {
                event.setBuildingId("crafting");
                GameApp.getInstance().getStats().setStat(StatKey.CRAFTING_SLOT_COUNT, "" + building.getSlots().size);
            } else if (building instanceof SmeltingBuildingController) {
                event.setBuildingId("smelting");
                GameApp.getInstance().getStats().setStat(StatKey.SMELTING_SLOT_COUNT, "" + building.getSlots().size);
            } else if (building instanceof MakeryBuildingController) {
                event.setBuildingId("makery");
                GameApp.getInstance().getStats().setStat(StatKey.MAKERY_SLOT_COUNT, "" + building.getSlots().size);
            }
            event.setSlotNumber(building.getSlots().size);
            EventManager.getInstance().fireEvent(event);

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();
        } else {
            // Short of coins, players below level 10 are guided to sell resources; others see a
            // not-enough-coins dialog with the price.
            if (GameApp.getInstance().getPlayerData().getLevel() < 10) {
                GameApp.getInstance().getGameHelperManager().helpWithSellResources();
            } else {
                GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(price);
            }
        }
    }

    @Override
    public void onSpeedUp() {
        slot.startBoost();
        building.updateSlotsSpeedMultipliers(true);
    }

    @Override
    public void cancel() {
        ((RecipeBuildingPanel) building.ui).deselectMaterial(slot);

        slot.clear();

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void onCollect() {
        slot.finishUnlockNow(building);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void onRecipesOpened(ProductionSlotWidget productionSlotWidget) {
        GameApp.getInstance().getDialogManager().showChooseRecipeDialog(building, new RecipeChooseListener(this));
    }

    SlotListener(RecipeBuildingController recipeBuildingController, RecipeSlot slot, SlotUserData slotData) {
        this.building = recipeBuildingController;
        this.slot = slot;
        this.slotData = slotData;
    }


}

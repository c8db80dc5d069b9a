/*
 * Handles the actions a production station widget raises for one slot of a recipe building:
 * choosing a recipe, assigning and removing masters, cancelling, collecting and unlocking. Every
 * action works on the controller, slot and slot data fixed at construction. The master actions
 * fire an analytics event first and then update the controller. Cancel, collect and a paid unlock
 * finish with a save followed by a forced save, and unlock spends coins only when the player can
 * afford the price.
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
import com.dralevia.digdeep.ui.widgets.ProductionStationWidget;

import app.game.GameScreen;
import app.text.Localizer;
import app.text.StringKey;
import slots.Slot;
import notifications.NotificationType;
import tracking.UserProperty;

/**
 * One listener is bound to a single slot, so a widget needs its own instance per slot to keep
 * actions from reaching the wrong slot.
 */
class SlotActionListener implements ProductionStationWidget.StationCallback {
    final RecipeBuildingController controller;
    final Slot slot;
    final SlotUserData slotData;

    SlotActionListener(RecipeBuildingController controller, Slot slot, SlotUserData slotData) {
        this.controller = controller;
        this.slot = slot;
        this.slotData = slotData;
    }

    @Override
    public void openRecipes(ProductionStationWidget productionStationWidget) {
        // The recipe dialog gets a chooser wrapping a slot listener with the same controller, slot
        // and data, so the chosen recipe lands in this slot.
        RecipeChooseListener listener = new RecipeChooseListener(new SlotListener(controller, slot, slotData));
        GameScreen.getContext().getUIManager().showChooseRecipeDialog(controller, listener);
    }

    @Override
    public void addIngredient(String id, int fuelIndex) {
        MasterAssignToSlotEvent ev = EventManager.getInstance().obtainEvent(MasterAssignToSlotEvent.class);
        ev.setBuildingId(controller.getID());
        ev.setManagerId(id);
        // The event reports the controller level plus one, so a controller at level 0 is logged as
        // level 1.
        ev.setBuildingLvl(controller.getLevel() + 1);
        ev.setSlotIndex(fuelIndex);
        EventManager.getInstance().fireEvent(ev);

        // The event keeps fuelIndex as received, while the controller gets it minus one; fuelIndex
        // 1 reaches the controller as slot 0.
        controller.addMasterToSlot(id, fuelIndex - 1);
    }

    @Override
    public void removeIngredient(String id, int fuelIndex) {
        MasterUnassignFromSlotEvent ev = EventManager.getInstance().obtainEvent(MasterUnassignFromSlotEvent.class);
        ev.setManagerId(id);
        ev.setBuildingId(controller.getID());
        ev.setBuildingLvl(controller.getLevel() + 1);
        ev.setSlotIndex(fuelIndex);
        EventManager.getInstance().fireEvent(ev);

        // Same index shift as when assigning: the event logs fuelIndex, the controller removal
        // uses fuelIndex - 1.
        controller.removeMasterFromSlot(id, fuelIndex - 1);
    }

    @Override
    public void cancel() {
        ((RecipeBuildingPanel)controller.ui).resetItem(slot);
        // The panel item is reset before the slot is cleared, while the slot still holds its
        // current state.
        slot.clear();
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();
    }

    @Override
    public void collect() {
        // The slot completes immediately against this controller, and the result is then
        // persisted.
        slot.finishNow(controller);
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();
    }

    @Override
    public void unlock() {
        // The price is read once and reused for the affordability check, the spend and the
        // coins-required dialog.
        int price = controller.getSlotUnlockPrice();
        if (GameScreen.getContext().getPlayerData().canAffordCoins(price)) {
            // Origin stays standard unless the controller is a smelting or crafting building,
            // which each schedule a notification after the slot unlock time and set their own
            // origin.
            Origin origin = Origin.standard;

            if (controller instanceof SmeltingBuildingController || controller instanceof CraftingBuildingController) {
                if (controller instanceof SmeltingBuildingController) {
                    GameScreen.getContext().getNotificationManager().scheduleNotification(NotificationType.SMELTING_SLOT_NOTIFICATION, controller.getSlotUnlockTime(), Localizer.translateKey(StringKey.NOTIFICATION_PROD_TITLE, Localizer.translateKey(StringKey.SMELTING)),
                            Localizer.translateKey(StringKey.NOTIFICATION_PROD_TEXT, Localizer.translateKey(StringKey.SMELTING)));
                    origin = Origin.factory_a_slot;
                } else {
                    GameScreen.getContext().getNotificationManager().scheduleNotification(NotificationType.CRAFTING_SLOT_NOTIFICATION, controller.getSlotUnlockTime(), Localizer.translateKey(StringKey.NOTIFICATION_PROD_TITLE, Localizer.translateKey(StringKey.CRAFTING)),
                            Localizer.translateKey(StringKey.NOTIFICATION_PROD_TEXT, Localizer.translateKey(StringKey.CRAFTING)));
                    origin = Origin.factory_b_slot;
                }
            }
            // Coins are spent only after the affordability check above, tagged with the unlock
            // origin type.
            GameScreen.getContext().getPlayerData().spendCoins(price, OriginType.unlock, origin);

            //unlock
            slot.lock();

            ProductionSlotUnlockEvent ev = EventManager.getInstance().obtainEvent(ProductionSlotUnlockEvent.class);
            ev.setOrdinal(controller.getOrdinal());
            // Only crafting and smelting controllers get a building id and a slot-count user
            // property; other controllers fire the event with just ordinal and slot number.
            if (controller instanceof CraftingBuildingController) {
                ev.setBuildingId("crafting");
                GameScreen.getContext().getTracker().setUserProperty(UserProperty.CRAFTING_SLOT_COUNT,
                        controller.getSlots().size + "");
            } else if (controller instanceof SmeltingBuildingController) {
                ev.setBuildingId("smelting");
                GameScreen.getContext().getTracker().setUserProperty(UserProperty.SMELTING_SLOT_COUNT,
                        controller.getSlots().size + "");
            }
            // The slot number is the size of the controller's slot list, read after the slot has
            // been changed.
            ev.setSlotNumber(controller.getSlots().size);
            EventManager.getInstance().fireEvent(ev);

            GameScreen.getContext().getSaveManager().save();
            GameScreen.getContext().getSaveManager().forceSave();
        } else {
            // show low coins dialog
            if (GameScreen.getContext().getPlayerData().getLevel() < 10) {
                // Players below level 10 get the sell-resources helper instead of the
                // coins-required dialog.
                GameScreen.getContext().getGameHelperManager().helpWithSellResources();
            } else {
                GameScreen.getContext().getUIManager().showCoinsRequiredDialog(price);
            }
        }
    }
}

/*
 * Points at the coins button of a production page's second recipe slot. execute disposes right
 * away if the recipe dialog is showing, the page does not have exactly two slots, the second slot
 * is not locked, or a timer is registered under that slot's id. Otherwise it lays out the page,
 * tops up the player's coins to 10 if short, and shows the bubble. Any UI touch-up, or hiding a
 * smelting production page, disposes the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.ui.menu.pages.SmeltingProductionPage;

import app.slot.RecipeSlot;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

import app.locale.LocalizationKey;

public class UnlockSlotHelper extends AbstractGameHelper {

    /**
     * The page is fixed at construction, and each check reads the slots through its controller.
     */
    private final ProductionPage page;

    public UnlockSlotHelper(ProductionPage page) {
        this.page = page;
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();
        if(GameApp.getInstance().getDialogManager().getRecipeChooseDialog().isShown()) {
            this.dispose();
            return;
        }

        if(page.getController().getSlots().size != 2) {
            this.dispose();
            return;
        }

        // only a still locked second slot needs this helper
        if(page.getController().getSlots().get(1).getState() != RecipeSlot.SlotState.LOCKED) {
            this.dispose();
            return;
        }

        // A timer already registered under the second slot's id also ends the helper.
        if(GameApp.getInstance().getTimerManager().contains(page.getController().getSlots().get(1).getSlotId())) {
            this.dispose();
            return;
        }

        // Layout runs before the coins button's stage position is read.
        page.layout();

        // give the player enough coins to unlock the second slot
        int requiredCoinsForUnlockingSlot = 10;
        if(!GameApp.getInstance().getPlayerData().canAffordCoins(requiredCoinsForUnlockingSlot)) {
            // With 4 coins, delta is 6, so addCoins brings the balance to exactly 10, tagged with
            // the game-helpers origin. The delta check skips non-positive gaps.
            long delta = requiredCoinsForUnlockingSlot - GameApp.getInstance().getPlayerData().getCoins();
            if(delta > 0) {
                GameApp.getInstance().getPlayerData().addCoins(delta, OriginType.game_helpers, Origin.factory_a_slot_unlock);
            }
        }

        Actor unlockButton = page.getController().getSlots().get(1).getView().getCoinsButton();
        // The anchor point is the button's right edge at half its height, given in local
        // coordinates before conversion to stage coordinates.
        Vector2 pos = unlockButton.localToStageCoordinates(new Vector2(unlockButton.getWidth(), unlockButton.getHeight() / 2));

        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.UNLOCK_NEW_SLOT, pos.x, pos.y, Align.right, Align.left);
    }

    @EventHandler
    public void onMenuPageHideEvent (MenuPageHideEvent event) {
        // Hiding other kinds of production page leaves the helper in place.
        if(event.getPage() instanceof SmeltingProductionPage) {
            this.dispose();
        }
    }

    @EventHandler
    public void onUITouchUpEvent (UITouchUpEvent event) {
        this.dispose();
    }
}

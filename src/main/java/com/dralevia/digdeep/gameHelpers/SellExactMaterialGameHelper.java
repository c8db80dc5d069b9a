/*
 * Walks the player through selling one chosen material. execute enables the warehouse button and
 * points at it. Opening the warehouse page moves the bubble to the sell button, with the material
 * preselected. Selling that material closes the main menu. Hiding the warehouse page ends the
 * helper only while the saved tutorial step is still the sell-resources step. Opening the window
 * and the sale are reported to analytics as steps 10 and 11.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.menu.pages.WarehousePage;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class SellExactMaterialGameHelper extends AbstractGameHelper {


    private MenuTab warehouseButton;
    private String materialID;

    /**
     * materialID is used both to filter sell events and to preselect the item on the warehouse
     * page, so it has to be set before that page opens.
     */
    public void execute(String materialID) {

        super.execute();
        this.materialID = materialID;

        warehouseButton = GameApp.getInstance().getMainMenu().getWarehouseButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(warehouseButton);

        Vector2 pos = warehouseButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELL, pos.x + warehouseButton.getWidth(), pos.y + warehouseButton.getHeight() / 2, Align.right, Align.right);
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {
        if (event.getPage() instanceof WarehousePage) {
            // At any other tutorial step the warehouse page can close without hiding the bubble or
            // disposing the helper.
            if (GameApp.getInstance().getPlayerData().getTutorialStep() == GameHelperManager.TutorialStep.SELL_RESOURCES.getStep()) {
                GameApp.getInstance().getGameHelperManager().hideHelper();
                dispose();
            }
        }
    }


    @EventHandler
    public void onWarehouseItemSellEvent(WarehouseItemSellEvent event) {
        // Sales of other materials are ignored, and only the chosen material closes the menu.
        if (event.getMaterialID().equals(materialID)) {
            final TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            analyticsEvent.setStepName("sell", 11);
            EventManager.getInstance().fireEvent(analyticsEvent);

            GameApp.getInstance().getMainMenu().close();
        }
    }

    @EventHandler
    public void onWarehousePageOpened(MenuPageShowEvent event) {
        if (event.getPage() instanceof WarehousePage) {
            final TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            analyticsEvent.setStepName("open_warehouse_window", 10);
            EventManager.getInstance().fireEvent(analyticsEvent);

            // The warehouse button enabled in execute is disabled again once its page is showing.
            GameApp.getInstance().getInteractionManager().disableUIElement(warehouseButton);



            Actor sellButton = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton();


            GameApp.getInstance().getGameHelperManager().hideHelper();

            // The menu is laid out before the material is selected and the sell button's stage
            // position is read, so the bubble is placed from current widget bounds.
            GameApp.getInstance().getMainMenu().layout();

            GameApp.getInstance().getMainMenu().getWarehousePage().selectMaterialItem(materialID);

            Vector2 pos = sellButton.localToStageCoordinates(new Vector2(0, 0));

            // The bubble is anchored at the sell button's left edge at half its height, aligned
            // left.
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELL_FIRST, pos.x, pos.y + sellButton.getHeight() / 2, Align.left, Align.left);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}

/*
 * Tutorial step that points at a warehouse menu tab supplied by a subclass. execute closes any
 * open dialogs, locks the camera, disables every UI element and clickable except that tab, and
 * shows the sell hint beside it. Any touch-up on the game or the UI ends the step through dispose,
 * which restores input and the camera. At player level 3, dispose also flags the warehouse page
 * for its sell helper.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.ui.menu.MenuTab;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public abstract class AbstractSellResourcesGameHelper extends AbstractGameHelper {

    public AbstractSellResourcesGameHelper() {
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        dispose();
    }

    @Override
    public void dispose() {
        super.dispose();

        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().unlockCamera();

        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        if (GameApp.getInstance().getPlayerData().getLevel() == 3) {
            GameApp.getInstance().getMainMenu().getWarehousePage().setSellHelperFlag(true);
        }
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }

    @Override
    public void execute() {
        super.execute();

        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().closeAllDialogs();
        }

        GameApp.getInstance().getCameraController().lockCamera();

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        MenuTab warehouseMenuTab = getWarehouseMenuButton();
        // Re-enabled after the blanket disable, so the tab is the only usable UI element.
        GameApp.getInstance().getInteractionManager().enableUIElement(warehouseMenuTab);

        Vector2 menuButtonPos = warehouseMenuTab.localToStageCoordinates(new Vector2(0, 0));
        // The hint is anchored at the tab's right edge, vertically centred; a tab at stage (20,
        // 100) of size 80×60 gives (100, 130).
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELL, menuButtonPos.x + warehouseMenuTab.getWidth(), menuButtonPos.y + warehouseMenuTab.getHeight() / 2f, Align.right, Align.right);
    }

    protected abstract MenuTab getWarehouseMenuButton();

}

/*
 * Walks the player through selling resources. When executed, it closes any open dialog, locks
 * camera input and every UI element and clickable, then unlocks only the warehouse button and
 * shows the sell hint beside it. The next touch-up, on the game or the UI, disposes the helper,
 * which hides the hint and restores all input.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.game.GameScreen;

import math.Point2D;

import app.text.StringKey;

public class SellResourcesGameHelper extends AbstractGameHelper {

    @Override
    public void dispose() {
        super.dispose();
        GameScreen.getContext().getHelperManager().hideHelper();

        GameScreen.getContext().getCameraController().enableInput();
        GameScreen.getContext().getUiStateManager().enableAllUIElements();
        GameScreen.getContext().getUiStateManager().enableAllClickables();

        // At player level 3, closing the helper also sets the warehouse page's sell-helper flag.
        if (GameScreen.getContext().getPlayerData().getLevel() == 3) {
            GameScreen.getContext().getMenu().getWarehousePage().setSellHelperFlag(true);
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (GameScreen.getContext().getDialogs().isShowing()) {
            GameScreen.getContext().getDialogs().hide();
        }
        GameScreen.getContext().getCameraController().disableInput();
        GameScreen.getContext().getUiStateManager().disableAllUIElements();
        GameScreen.getContext().getUiStateManager().disableAllClickables();

        Actor sellButton = GameScreen.getContext().getMenu().getWarehouseButton();
        // This must follow the disable-all calls above, or the button would be locked again.
        GameScreen.getContext().getUiStateManager().enableUIElement(sellButton);

        Point2D screenPos = sellButton.localToStageCoordinates(new Point2D(0, 0));
        // The hint sits at the button's right edge, halfway up; a button at stage (100, 50) sized
        // 40x20 gives (140, 60).
        GameScreen.getContext().getHelperManager().showHelper(StringKey.HELPER_SELL, screenPos.x + sellButton.getWidth(), screenPos.y + sellButton.getHeight() / 2f, 16, 16);
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Any touch-up ends the helper.
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }
}

/*
 * Points at a recipe building's production boost button when its production page is open and ends
 * otherwise. Showing the text also marks the production helper as having happened, on the helper
 * manager. Any touch-up on the game or UI dismisses the text.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import app.context.GameApp;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import app.locale.LocalizationKey;

public class ProductionBoostHelper extends AbstractGameHelper{
    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    public void execute(RecipeBuildingController controller) {
        super.execute();

        // With the page closed, the helper disposes at once and shows nothing.
        if (controller.getProductionPage().isOpened()) {
            Actor boostButton = controller.getProductionPage().getBoostButton();

            Vector2 pos = boostButton.localToStageCoordinates(new Vector2(0, 0));
            // Anchored at the button's right edge and half its height.
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.PRODUCTION_BOOSTER_HELPER_TEXT, pos.x + boostButton.getWidth(), pos.y + boostButton.getHeight() / 2, Align.right, Align.right);


            // The flag is set only when the text was actually shown.
            GameApp.getInstance().getGameHelperManager().setProductionHelperHappened(true);
        } else {
            dispose();
        }
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Any tap ends the helper, including a tap on the boost button itself.
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }
}

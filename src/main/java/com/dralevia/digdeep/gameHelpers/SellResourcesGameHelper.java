package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.game.GameScreen;

import com.badlogic.gdx.math.Vector2;

import app.text.StringKey;

public class SellResourcesGameHelper extends AbstractGameHelper {

    @Override
    public void dispose() {
        super.dispose();
        GameScreen.getContext().getGameHelperManager().hideHelper();

        GameScreen.getContext().getCameraController().enableInput();
        GameScreen.getContext().getInteractionManager().enableAllUIElements();
        GameScreen.getContext().getInteractionManager().enableAllClickables();

        if (GameScreen.getContext().getPlayerData().getLevel() == 3) {
            GameScreen.getContext().getMenu().getWarehousePage().setSellHelperFlag(true);
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (GameScreen.getContext().getDialogManager().isShowing()) {
            GameScreen.getContext().getDialogManager().hide();
        }
        GameScreen.getContext().getCameraController().disableInput();
        GameScreen.getContext().getInteractionManager().disableAllUIElements();
        GameScreen.getContext().getInteractionManager().disableAllClickables();

        Actor sellButton = GameScreen.getContext().getMenu().getWarehouseButton();
        GameScreen.getContext().getInteractionManager().enableUIElement(sellButton);

        Vector2 screenPos = sellButton.localToStageCoordinates(new Vector2(0, 0));
        GameScreen.getContext().getGameHelperManager().showHelper(StringKey.HELPER_SELL, screenPos.x + sellButton.getWidth(), screenPos.y + sellButton.getHeight() / 2f, 16, 16);
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }
}

/*
 * Points at the HUD's daily quest icon when executed, and disposes on the first touch-up in either
 * the UI or the game world.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;

import app.context.GameApp;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class DailyQuestHelper extends AbstractGameHelper {

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    @Override
    public void execute() {
        super.execute();

        Vector2 position = GameApp.getInstance().getHud().getDailyQuestIconWidget().localToStageCoordinates(new Vector2(0, 0));
        // The anchor is the icon's horizontal centre at its bottom edge, read when execute runs.
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.DAILY_QUEST_HELPER_TEXT,
                position.x + GameApp.getInstance().getHud().getDailyQuestIconWidget().getWidth() / 2, position.y, Align.bottom, Align.right);
    }

    /**
     * No check is made, so any UI tap, even one elsewhere, dismisses the helper.
     */
    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        dispose();
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        dispose();
    }
}

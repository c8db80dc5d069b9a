/*
 * Points the player at the permits tab of the main menu. execute schedules a helper bubble a fifth
 * of a second later, anchored at the tab's right edge and half its height, and any UI touch-up
 * tears it down.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.ui.menu.MenuTab;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class ResearchTabGameHelper extends AbstractGameHelper {

    private Timer.Task showTask;

    @Override
    public void dispose() {
        // Cancelling the pending task before hiding keeps a touch made during the delay from
        // letting the bubble appear afterwards.
        if (showTask != null) showTask.cancel();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();
        final MenuTab tab = GameApp.getInstance().getMainMenu().getPermitsButton();

        showTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // The tab's stage position is read when the task fires, not when execute runs.
                Vector2 pos = tab.localToStageCoordinates(new Vector2(0,0));
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_RESEARCH_TAB,  pos.x + tab.getWidth(), pos.y + tab.getHeight()/2, Align.right, Align.right);
            }
        }, 0.2F);
    }

    @EventHandler
    public void onUITouchUpEvent (UITouchUpEvent event) {
        this.dispose();
    }
}

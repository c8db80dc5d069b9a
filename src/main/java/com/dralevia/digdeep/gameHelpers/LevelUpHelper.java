/*
 * Draws attention to the level-up button in the HUD. execute only enables that button; the hint
 * appears later, when a LevelUpButtonShowEvent arrives, placed at the button's bottom centre. Any
 * LevelChangeEvent ends the helper. Reaching level 2 also reports the tutorial step "level_up"
 * with index 12. execute must run first, since the show-event handler reads the button stored
 * there.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LevelUpButtonShowEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class LevelUpHelper extends AbstractGameHelper {
    /**
     * Set in execute; onLevelUpButtonShowEvent dereferences it, so that event must not arrive
     * first.
     */
    private NotificationTextButton levelUpBtn;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    @Override
    public void execute() {
        super.execute();

        levelUpBtn = GameApp.getInstance().getHud().getQuestTopPanelGroup().getLevelUpButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(levelUpBtn);

    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // Only level 2 produces the analytics event, but a change to any level disposes the
        // helper.
        if (event.getLevel() == 2) {
            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("level_up", 12);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        }
        dispose();
    }

    @EventHandler
    public void onLevelUpButtonShowEvent(LevelUpButtonShowEvent event) {
        // Origin plus half the width gives the bottom centre. For example, a stage origin of (600,
        // 40) and width 80 give an anchor of (640, 40).
        Vector2 pos = levelUpBtn.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_LEVEL_UP, pos.x + levelUpBtn.getWidth() / 2, pos.y, Align.bottom, Align.right);
    }
}

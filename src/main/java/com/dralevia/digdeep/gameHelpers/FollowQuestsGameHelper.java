/*
 * Points the player at the quest list panel and finishes on the next UI touch-up. execute resets
 * step to 0. If the panel's direction is 1 it shows the hint at once; otherwise it toggles the
 * panel and shows the hint from the toggle callback. showHelper sets step to 1, which is what arms
 * onUITouchUpEvent. On dispose, a TutorialAnalyticsEvent is fired with step "click_on_quest" and
 * index -1 before the hint is hidden.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;

import app.locale.LocalizationKey;

import app.quest.ui.QuestListPanel;

import app.context.GameApp;

public class FollowQuestsGameHelper extends AbstractGameHelper {

    /**
     * 0 while waiting for the panel; 1 once the hint is on screen. Touch-ups only count at 1.
     */
    private int step = 0;

    private void showHelper(QuestListPanel questListPanel, LocalizationKey helper) {
        // The panel's local origin, converted to stage space, plus half its height puts the hint
        // at the left edge, centred vertically.
        Vector2 pos = questListPanel.localToStageCoordinates(new Vector2(0, 0));
        step = 1;
        GameApp.getInstance().getGameHelperManager().showHelper(helper, pos.x, pos.y + questListPanel.getHeight()/2, Align.left, Align.left);
    }

    @Override
    public void dispose() {
        TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        tutorialAnalyticsEvent.setStepName("click_on_quest", -1);
        EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);

        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    public void execute(LocalizationKey helper) {
        super.execute();
        step = 0;

        QuestListPanel questListPanel = GameApp.getInstance().getHud().getQuestTopPanelGroup().getQuestPanel();
        // Any direction other than 1 goes through toggle, and the hint is placed only in its
        // callback, so the position is read after the toggle completes.
        if (questListPanel.getDirection() == 1) {
            showHelper(questListPanel, helper);
        } else {
            questListPanel.toggle(() -> {
                showHelper(questListPanel, helper);
            }, GameApp.getInstance().getHud().getQuestGroupWidget());
        }
    }

    @EventHandler
    public void onUITouchUpEvent(UITouchUpEvent event) {
        // Touches made before the hint appears leave step at 0 and do not end the helper.
        if (step == 1) {
            dispose();
        }
    }




}

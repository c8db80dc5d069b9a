/*
 * Reports completion of a limited-time-event quest as "quest_completed", with the quest ID as
 * event_param.
 */
package com.dralevia.digdeep.events.lte.analytics;

import com.dralevia.digdeep.managers.GameHelperManager;

import app.context.GameApp;

public class LTEQuestCompleteEvent extends LteAnalyticsEvent {
    private int questId;

    public void setQuestId(int questId) {
        setEventParam(String.valueOf(questId));
        this.questId = questId;
    }

    @Override
    protected String getEventName() {
        return "quest_completed";
    }

    public int getQuestId() {
        return questId;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Overrides the base check: analytics are sent only once the tutorial step has reached
        // FINISHED, and AnalyticsEventUtils.isSendable is not consulted.
        return GameApp.getInstance().getPlayerData().getTutorialStep()>= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

}

/*
 * Reports the first progress on a limited-time-event quest as "quest_started", and setQuestId
 * passes the quest ID as event_param.
 */
package com.dralevia.digdeep.events.lte.analytics;

public class LTEQuestFirstProgressEvent extends LteAnalyticsEvent {

    private int questId;

    public void setQuestId(int questId) {
        this.questId = questId;
        setEventParam(String.valueOf(questId));
    }

    @Override
    protected String getEventName() {
        return "quest_started";
    }

    public int getQuestId() {
        return questId;
    }
}

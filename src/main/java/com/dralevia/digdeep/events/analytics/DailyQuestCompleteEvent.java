/*
 * Daily-quest event whose getAction override reports the fixed action "complete".
 */
package com.dralevia.digdeep.events.analytics;

public class DailyQuestCompleteEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "complete";
    }
}

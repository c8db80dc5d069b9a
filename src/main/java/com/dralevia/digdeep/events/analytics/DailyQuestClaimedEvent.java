/*
 * Daily-quest event whose getAction override reports the fixed action "claim".
 */
package com.dralevia.digdeep.events.analytics;

public class DailyQuestClaimedEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "claim";
    }
}

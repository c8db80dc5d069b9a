/*
 * Daily-quest event whose getAction override reports the fixed action "start".
 */
package com.dralevia.digdeep.events.analytics;

public class DailyQuestFirstProgressEvent extends AbstractDailyQuestEvent {
    @Override
    public String getAction() {
        return "start";
    }
}

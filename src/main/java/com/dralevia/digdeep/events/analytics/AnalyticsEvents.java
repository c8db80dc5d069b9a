/*
 * Lists the analytics event kinds, and each constant carries an event name that is its constant
 * name in lower case.
 */
package com.dralevia.digdeep.events.analytics;

import java.util.Locale;

public enum AnalyticsEvents {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    FIRST_OPEN,
    AUTH,
    TUTORIAL,
    QUEST_STARTED,
    QUEST_COMPLETED,
    AD_WATCH,
    PURCHASE,
    HC,
    SC,
    MINING,
    DUMMY,
    DUMMY_TWO,
    QUEST_NAVIGATION,
    NEW_CARD,
    LEVEL_UP,
    RESEARCH_MATERIAL,
    BOOST;

    private final String eventName;

    AnalyticsEvents () {
        // Locale.ROOT keeps the conversion the same on every device locale, so QUEST_STARTED
        // yields quest_started.
        this.eventName = name().toLowerCase(Locale.ROOT);
    }

    public String getEventName () {
        return eventName;
    }
}

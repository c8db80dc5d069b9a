/*
 * Lists the analytics event kinds, and each constant precomputes a lower-case form of its own
 * name, so QUEST_STARTED gives "quest_started".
 */
package com.dralevia.digdeep.events.analytics;

import java.util.Locale;

public enum AnalyticsEventName {
    ON_RESUME,
    ON_PAUSE,
    FIRST_OPEN,
    TUTORIAL,
    QUEST_STARTED,
    QUEST_COMPLETED,
    ACHIEVEMENT_COMPLETED,
    AD_WATCH,
    PURCHASE,
    HC,
    SC,
    TOKEN,
    QUEST_NAVIGATION,
    QUEST_EXPAND,
    NEW_CARD,
    LEVEL_UP,
    OFFICE_ITEM,
    BOOST,
    SHOP_CLICK,
    BOOST_TAB_CLICK,
    AUTH,
    CONTRACT,
    MINI_OFFER,
    DAILY_QUEST,
    LTE,
    PRODUCTION_STOPPED,
    RECIPE_CHANGE,
    SOUND_MUTE,
    BUNKER,
    SKILL_SELECT,
    RESEARCH_MATERIAL;

    // lower-case form of the constant, used as the reported event name
    private final String eventName = this.name().toLowerCase(Locale.ROOT);

    public String getEventName() {
        return this.eventName;
    }

}

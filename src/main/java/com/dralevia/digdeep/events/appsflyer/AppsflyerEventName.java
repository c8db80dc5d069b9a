/*
 * Names each analytics event and maps it to the exact string that is sent, which implementers
 * return from eventName().
 */
package com.dralevia.digdeep.events.appsflyer;

public enum AppsflyerEventName {

    CURRENCY_GET("currencyget"),
    CURRENCY_SPEND("currencyspend"),
    INSTALL("install"),
    LEVEL("level"),
    LEVEL_STEP("level_step"),
    OFFER("offer"),
    PROGRESS("progress"),
    QUEST("quest"),
    RV_CLICK("rv_click"),
    RV_ERROR("rv_error"),
    RV_FINISH("rv_finish"),
    RV_SHOW("rv_show"),
    RV_START("rv_start"),
    REWARDED_GET("rewarded_get"),
    SESSION_START("session_start"),
    SOFT_TUTORIAL("soft_tutorial"),
    SPLIT_TEST("splittest"),
    TIMER("timer"),
    TUTORIAL("tutorial"),
    TUTORIAL_FINISH("tutorial_finish"),
    UNIQUE_PU("unique_pu"),
    STARTED_LTE("started_lte"),
    FINISHED_LTE("finished_lte"),
    PROGRESS_LTE("progress_lte"),
    TRACKING_PERMISSION("trackingPermission"),

    RV_5("rv_5"),
    RV_10("rv_10"),
    RV_20("rv_20"),
    RV_30("rv_30"),
    RV_40("rv_40"),

    RV_10_D0("rv_10_d0"),
    RV_20_D0("rv_20_d0"),
    ;

    /**
     * The sent strings follow no single pattern: CURRENCY_GET maps to currencyget and
     * TRACKING_PERMISSION to trackingPermission. Take the string from getEventName rather than
     * deriving it from name().
     */
    private final String eventName;

    AppsflyerEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }


}

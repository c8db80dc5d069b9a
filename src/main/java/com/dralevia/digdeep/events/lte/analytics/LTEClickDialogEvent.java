/*
 * LTE analytics event whose only distinct content is the event_name "dialog_click_event".
 */
package com.dralevia.digdeep.events.lte.analytics;

public class LTEClickDialogEvent extends LteAnalyticsEvent{
    @Override
    protected String getEventName() {
        return "dialog_click_event";
    }
}

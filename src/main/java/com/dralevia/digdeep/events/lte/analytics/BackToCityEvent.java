/*
 * LTE analytics event whose only distinct content is the event_name "back_to_city".
 */
package com.dralevia.digdeep.events.lte.analytics;

public class BackToCityEvent extends LteAnalyticsEvent {
    @Override
    protected String getEventName() {
        return "back_to_city";
    }
}

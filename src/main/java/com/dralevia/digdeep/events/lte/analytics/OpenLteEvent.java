/*
 * LTE analytics event whose only distinct content is the event_name "open_lte".
 */
package com.dralevia.digdeep.events.lte.analytics;

public class OpenLteEvent extends LteAnalyticsEvent {
    @Override
    protected String getEventName() {
        return "open_lte";
    }
}

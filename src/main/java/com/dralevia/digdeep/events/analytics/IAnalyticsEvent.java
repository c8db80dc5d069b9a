/*
 * Contract for analytics events: a send check, a property builder, an event name and a built
 * payload.
 */
package com.dralevia.digdeep.events.analytics;

import org.json.JSONObject;

public interface IAnalyticsEvent {

    boolean shouldSendToAnalytics();

    AnalyticsEventProperties eventProperties();

    AnalyticsEventName name();

    JSONObject payload();
}

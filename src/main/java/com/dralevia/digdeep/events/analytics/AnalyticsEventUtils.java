/*
 * Shared helpers for analytics events: one builds the JSON payload from an event's name and
 * properties, and the other decides whether the event is sent.
 */
package com.dralevia.digdeep.events.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEventUtils {
    /**
     * The event's own eventProperties chain runs first and the core properties are appended after
     * it. A JSONException is rethrown unchecked, so callers of payload() need no try block.
     */
    public static JSONObject buildPayload(IAnalyticsEvent event) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event.name().getEventName());
            json.put("params", event.eventProperties().addCoreProperties().getParams());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Returns true for every event, and the shouldSendToAnalytics methods here all delegate to it.
     */
    public static boolean isSendable(IAnalyticsEvent event) {
        return true;
    }
}

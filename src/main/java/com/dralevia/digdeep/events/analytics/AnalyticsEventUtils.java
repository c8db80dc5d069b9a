package com.dralevia.digdeep.events.analytics;

import org.json.JSONObject;

public final class AnalyticsEventUtils {
    public static JSONObject buildPayload(IAnalyticsEvent event) {
        JSONObject json = new JSONObject();
        json.put("event", event.name().getEventName());
        // The payload shape is {"event": name, "params": the event properties plus core
        // properties}.
        json.put("params", event.eventProperties().addCoreProperties().getParams());
        return json;
    }

    public static boolean isSendable(IAnalyticsEvent event) {
        // Every event counts as sendable; no filtering happens here.
        return true;
    }
}

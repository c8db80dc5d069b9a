/*
 * Builds the first-open analytics event from device and attribution properties only. The same
 * instance also serves as an Adjust event.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.firebase.GameBundle;

import org.json.JSONObject;

public class FirstOpenEvent extends Event implements IAnalyticsEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // No progression, economy or session data is added here, only geo, locale, platform and
        // the campaign, source and medium values.
        return params
            .addDeviceProperties()
            .addAppsflyerInfo();
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.FIRST_OPEN;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public String getEventToken() {
        return "YOUR_ADJUST_EVENT_TOKEN";
    }

    @Override
    public void getParams(GameBundle gameBundle) {
    }
}

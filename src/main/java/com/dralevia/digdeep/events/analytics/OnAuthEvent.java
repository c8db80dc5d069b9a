/*
 * Reports authentication to the analytics sink as AUTH, using progression, device and attribution
 * properties. The same object is also a Firebase event, named by FirebaseEventNames from this
 * instance.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class OnAuthEvent extends Event implements IAnalyticsEvent, IFirebaseEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // No economy data or session count is added for this event.
        return params
            .addProgression()
            .addDeviceProperties()
            .addAppsflyerInfo();
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.AUTH;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public void getParams(GameBundle params) {
    }
}

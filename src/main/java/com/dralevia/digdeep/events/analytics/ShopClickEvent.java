/*
 * Analytics event for a shop click with no fields set by callers. payload() hands the event to the
 * shared builder, which reads eventProperties() for progression, economy, device and Appsflyer
 * data and the session count.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

import app.context.GameApp;

public class ShopClickEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Each call adds onto the single params field rather than onto a fresh object.
        return params.addProgression()
                .addEconomyProperties()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SHOP_CLICK;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

}

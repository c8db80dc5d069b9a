/*
 * Reports a click on the boost tab under BOOST_TAB_CLICK. It carries no data of its own, only
 * progression, economy, device and attribution properties plus the session count. These are
 * gathered when eventProperties is called and serialized by buildPayload.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

public class BoostPageClickEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
            .addEconomyProperties()
            .addDeviceProperties()
            .addAppsflyerInfo()
            .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST_TAB_CLICK;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

}

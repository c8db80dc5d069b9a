/*
 * Reports the app going to pause. It sends progression, economy, game state and attribution
 * properties plus the session count, all read at the moment eventProperties is called.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

public class OnPauseEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // addGameState handles a missing mine controller or recipe building by reporting "none" or
        // 0.
        return params
            .addProgression()
            .addEconomyProperties()
            .addGameState()
            .addAppsflyerInfo()
            .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ON_PAUSE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }
}

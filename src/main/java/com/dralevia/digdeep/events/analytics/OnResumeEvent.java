package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

public class OnResumeEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // the current incentive is reported once, then reset to "standard"
        String currentIncentive = GameApp.getInstance().getSaveManager().getIncentive();
        // getIncentive must not return null. This method has a side effect: a second call reports
        // "standard" (and writes it into the same params), so the sender builds the payload once.
        if (!currentIncentive.equals("standard")) {
            GameApp.getInstance().getSaveManager().setIncentive("standard");
        }
        // currentIncentive was read before the reset, so the value sent is the one held before
        // this call.
        return params
            .addProgression()
            .addEconomyProperties()
            .addDeviceProperties()
            .addGameState()
            .addAppsflyerInfo()
            .put("n_session", GameApp.getInstance().getSaveManager().getNSession())
            .put("incentive", currentIncentive);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ON_RESUME;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

}

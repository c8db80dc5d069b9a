/*
 * Base for mini-offer analytics events: subclasses give the Action, and the setters store amount,
 * payment method and reward in the shared properties. eventProperties then adds economy,
 * attribution, device and progression data plus the action and session count before buildPayload
 * reads them. A put on a key already present replaces its value.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

public abstract class AbstractMiniOfferEvent extends Event implements IAnalyticsEvent {

    public enum Action {
        APPEAR,
        CLICK,
        REWARD
    }

    public enum Method {
        AD_WATCH,
        HC
    }

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addEconomyProperties()
                .addAppsflyerInfo()
                .addDeviceProperties()
                .addProgression()
                .put("action", getAction())
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    public void setAmount(int amount) {
        this.params.put("amount", amount);
    }
    public void setMethod(Method method) {
        this.params.put("method", method);
    }
    public void setReward(String reward_id) {
        this.params.put("reward", reward_id);
    }

    /**
     * The constant returned here is written as the action property on every eventProperties call.
     */
    public abstract Action getAction();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.MINI_OFFER;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }
}

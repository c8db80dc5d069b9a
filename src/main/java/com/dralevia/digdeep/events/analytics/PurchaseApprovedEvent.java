/*
 * Analytics event for an approved purchase. Callers fill in the origin, price and product id
 * through setters. payload() then runs the shared builder, which calls eventProperties(). That
 * adds progression, economy, game state, device and Appsflyer data, the saved user email and the
 * session count to the same property object the setters wrote into.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

import app.context.GameApp;

public class PurchaseApprovedEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addEconomyProperties()
                .addGameState()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("email", GameApp.getInstance().getSaveManager().getSaveData().getUserEmail())
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    /**
     * Both setOriginType overloads write the same "origin" key, so whichever is called last wins.
     */
    public void setOriginType(OriginType originType) {
        params.put("origin", originType);
    }

    /**
     * The price is stored as text, so 4.99f becomes "4.99".
     */
    public void setPriceUsd(float price_usd) {
        params.put("value_usd", String.valueOf(price_usd));
    }

    public void setProductID(String productId) {
        params.put("sku", productId);
    }

    public void setOriginType(String origin) {
        params.put("origin", origin);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.PURCHASE;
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

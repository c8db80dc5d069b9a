/*
 * Reports the start of a building boost to analytics, Firebase and Adjust. The setters fill the
 * analytics property map, and boostId is also kept for the Firebase bundle. eventProperties then
 * adds progression and economy data. AnalyticsEventUtils.isSendable decides whether analytics
 * sends.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class BuildingBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    /**
     * Null until setBoostId runs, and then getParams puts a null boost_id.
     */
    private String boostId;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setBoostId(String boostId) {
        params.put("boost_id", boostId);
        this.boostId = boostId;
    }

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addEconomyProperties();
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    public void setMeans(Means means) {
        params.put("means", means);
    }

    /**
     * Boolean form: true stores "ad" and false stores "hc". These are plain strings, not Means
     * constants, and this form can never record token.
     */
    public void setMeans(boolean useAd) {
        params.put("means", useAd ? "ad" : "hc");
    }

    public void setBoostType(String boostType) {
        params.put("boost_type", boostType);
    }

    /**
     * Only boost_id reaches Firebase; means and boost type stay analytics-only.
     */
    @Override
    public void getParams(GameBundle params) {
        params.putString("boost_id", this.boostId);

    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    /**
     * Allowed values for the means property; only the enum overload of setMeans can store token.
     */
    public enum Means {
        ad,
        hc,
        token
        ;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }
}

/*
 * Reports the start of a warehouse booster through the analytics interface, and to Firebase by
 * name only. Its properties are fixed: boost_type, boost_id and means are constant strings,
 * followed by progression and economy entries.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class WarehouseBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Unlike the quest and ad events, this adds no game-state entries or session count. The
        // constants are rewritten with the same values on each call, so repeated calls leave them
        // unchanged.
        return params.put("boost_type", "warehouse")
                .put("boost_id", "warehouse_prices_booster")
                .put("means", "hc")
                .addProgression()
                .addEconomyProperties();
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams (GameBundle parameters) {
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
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

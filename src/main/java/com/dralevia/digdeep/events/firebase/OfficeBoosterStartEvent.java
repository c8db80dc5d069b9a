/*
 * Reports the start of the office speed booster to Firebase, Adjust and the analytics pipeline.
 * Firebase receives no parameters. The analytics properties carry a fixed boost type, boost id and
 * hc payment means together with progression and economy data, and a shared sendability check
 * decides whether they are sent.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

public class OfficeBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The fixed keys are written on every call into the single params object this instance
        // keeps, before the progression and economy data are added.
        params.put("boost_type", "office").put("boost_id", "permit_office_speed_booster").put("means", "hc");
        return params
                .addProgression()
                .addEconomyProperties();
    }

    @Override
    public void getParams (GameBundle bundle) {

    }

    @Override
    public String getEventToken () {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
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

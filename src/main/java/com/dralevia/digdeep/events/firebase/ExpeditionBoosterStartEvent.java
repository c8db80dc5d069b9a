/*
 * Reports the start of an expedition booster to both Firebase and analytics. The Firebase side
 * sends only its name, derived from the class. The analytics side sends a BOOST event with a fixed
 * boost type and id, plus progression and economy properties.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

public class ExpeditionBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {

    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BOOST;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The fixed keys are written here on every call, since no setter exists to fill them
        // earlier.
        params
                .put("boost_type", "expedition")
                .put("boost_id", "expedition_booster");
        return params
                .addProgression()
                .addEconomyProperties();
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

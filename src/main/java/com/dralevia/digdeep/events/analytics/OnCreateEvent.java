/*
 * Analytics event reported as ON_CREATE. Its params hold the current user id and client version
 * and then go through addAppsflyerInfo; the remaining interface methods hand this event to static
 * helpers on a_2.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.j;

import org.json.b_2;

public class OnCreateEvent extends Event implements IAnalyticsEvent {

    /**
     * Created once and reused, so each params() call writes the same keys again on the same
     * object.
     */
    private b_2 params;

    public OnCreateEvent () {
        params = new b_2();
    }

    @Override
    public b_2 addAppsflyerInfo (b_2 jsonObject) {
        return a_2.a(this, jsonObject);
    }

    @Override
    public b_2 addUserAttributes (b_2 jsonObject) {
        return a_2.b(this, jsonObject);
    }

    @Override
    public AnalyticsEvents name () {
        return AnalyticsEvents.ON_CREATE;
    }

    @Override
    public b_2 params () {
        // The values are read when params() runs, not at construction, so they reflect the state
        // at that moment.
        params.N("user_id", j.e().G().getUserId());
        params.N("client_version", j.e().w().getClientVersion());
        return addAppsflyerInfo(params);
    }

    @Override
    public b_2 payload () {
        return a_2.c(this);
    }

    @Override
    public boolean shouldSendToAnalytics () {
        return a_2.d(this);
    }
}

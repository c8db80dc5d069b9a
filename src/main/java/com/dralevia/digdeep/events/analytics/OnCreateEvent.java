package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.j;

import org.json.JSONObject;

public class OnCreateEvent extends Event implements IAnalyticsEvent {

    private JSONObject params;

    public OnCreateEvent () {
        params = new JSONObject();
    }

    @Override
    public JSONObject addAppsflyerInfo (JSONObject jsonObject) {
        return a_2.a(this, jsonObject);
    }

    @Override
    public JSONObject addUserAttributes (JSONObject jsonObject) {
        return a_2.b(this, jsonObject);
    }

    @Override
    public AnalyticsEvents name () {
        return AnalyticsEvents.ON_CREATE;
    }

    /**
     * Fills the shared params object on each call, so repeated calls overwrite user_id and
     * client_version in place rather than building a fresh object.
     */
    @Override
    public JSONObject params () {
        params.N("user_id", j.e().G().getUserId());
        params.N("client_version", j.e().w().getClientVersion());
        // The result of addAppsflyerInfo is returned, so callers get whatever object that step
        // hands back.
        return addAppsflyerInfo(params);
    }

    @Override
    public JSONObject payload () {
        return a_2.c(this);
    }

    @Override
    public boolean shouldSendToAnalytics () {
        return a_2.d(this);
    }
}

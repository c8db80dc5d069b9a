/*
 * Base for limited-time-event analytics. All subclasses report under the one LTE analytics name
 * and are told apart by the event_name property that getEventName supplies. Each instance owns one
 * properties object, which first collects an optional event_param set by a subclass.
 * eventProperties then adds the name, device, Appsflyer and progression data, the session count
 * and the current LTE ID. The payload and the send check are delegated to AnalyticsEventUtils.
 */
package com.dralevia.digdeep.events.lte.analytics;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

import app.context.GameApp;

public abstract class LteAnalyticsEvent extends Event implements IAnalyticsEvent {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Writes into the same params object on every call, so a value from setEventParam survives
        // and repeated calls overwrite the same keys.
        return params
                .put("event_name", getEventName())
                .addDeviceProperties()
                .addAppsflyerInfo()
                .addProgression()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession())
                .put("lte_id", GameApp.getInstance().getLteManager().getEventID());
    }

    protected abstract String getEventName();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.LTE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    public void setEventParam(String eventParam) {
        params.put("event_param", eventParam);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

}

/*
 * Reports a bunker event under the BUNKER name. Floor id, item id and item name are set through
 * the setters before sending. eventProperties then adds device and progression data and the
 * session count to the same properties object.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.events.Event;

import org.json.JSONObject;

public class BunkerEvents extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties properties = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return properties
                .addDeviceProperties()
                .addProgression()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.BUNKER;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    /**
     * Each setter writes straight into the properties, so a setter that is never called leaves its
     * key absent.
     */
    public void setFloorId(int floor_id) {
        this.properties.put("floor_id", floor_id);
    }
    public void setItemId(int item_id) {
        this.properties.put("item_id", item_id);
    }
    public void setItemName(String item_name) {
        this.properties.put("item_name", item_name);
    }

}

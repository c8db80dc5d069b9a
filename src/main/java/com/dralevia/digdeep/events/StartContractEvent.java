/*
 * Event describing a contract started on a station line, held as a field and as analytics
 * properties. The setters write the station id, numbered materials and revenue into one params
 * map. eventProperties adds progression, economy and game-state data before payload builds JSON,
 * and AnalyticsEventUtils.isSendable decides whether the event is sent.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;

import org.json.JSONObject;

public class StartContractEvent extends Event implements IAnalyticsEvent {

    private String stationLineID;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties().addGameState();
    }

    /**
     * Each index gets its own pair of keys: i = 1 gives "m1" for the item id and "m1_count" for
     * its amount, so calling twice with the same i writes the same two keys.
     */
    public void setMaterials(int i, String itemID, int itemCount) {
        params.put("m" + i, itemID);
        params.put("m" + i + "_count", itemCount);
    }

    public void setStationLineID(String stationLineID) {
        params.put("station_id", stationLineID);
        this.stationLineID = stationLineID;
    }

    public String getStationLineID() {
        return stationLineID;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.CONTRACT;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    public void setRevenue(long revenue) {
        params.put("revenue", revenue);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }
}

/*
 * Event describing a started dock contract, built the same way as the station contract event and
 * reported under the same CONTRACT name. The docks line id goes into params under "station_id", so
 * both contract kinds share that key. Materials, revenue and the added progression, economy and
 * game-state data follow the same path into payload.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;

import org.json.JSONObject;

public class StartDockContractEvent extends Event implements IAnalyticsEvent {


    private String docksLineID;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties().addGameState();
    }

    public void setDocksLineID(String docksLineID) {
        params.put("station_id", docksLineID);
        this.docksLineID = docksLineID;
    }

    /**
     * Index 2 writes "m2" and "m2_count", and reusing an index targets the same two keys.
     */
    public void setMaterials(int i, String itemID, int itemCount) {
        params.put("m" + i, itemID);
        params.put("m" + i + "_count", itemCount);

    }

    public String getDocksLineID() {
        return docksLineID;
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

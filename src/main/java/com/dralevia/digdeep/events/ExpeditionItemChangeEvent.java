/*
 * Event for a change in an item's count that also fills analytics properties as its setters run,
 * and reports them under RESEARCH_MATERIAL. The setters must run before eventProperties or
 * payload, because params is filled only by them. finalAmount is kept only in its field and never
 * reaches params.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.Origin;

import org.json.JSONObject;

public class ExpeditionItemChangeEvent extends Event implements IAnalyticsEvent {
    private int changeAmount;
    private int finalAmount;
    private String itemId;

    private AnalyticsEventProperties params = new AnalyticsEventProperties();

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setChangeAmount(int changeAmount) {
        // The sign picks both labels: 3 gives source and expedition, while 0 or -2 give sink and
        // research, so a zero change counts as a sink.
        params.put("trans_type", changeAmount > 0 ? "source":"sink");
        params.put("origin_type", changeAmount > 0 ? "expedition":"research");
        params.put("value", changeAmount);
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setItemId(String itemId) {
        params.put("material_id", itemId);
        this.itemId = itemId;
    }

    /**
     * Both overloads write the same origin key, one taking an Origin value and the other a plain
     * string.
     */
    public void setOrigin(Origin origin) {
        params.put("origin", origin);
    }

    public void setOrigin(String origin) { params.put("origin",origin); }

    public void setRarity(String rarity) { params.put("rarity",rarity); }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.RESEARCH_MATERIAL;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Progression and economy properties are added when this is called, on top of whatever the
        // setters stored.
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

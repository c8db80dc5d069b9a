/*
 * Event describing a change in an office material's amount, recorded as fields and mirrored into
 * analytics properties. Every setter except setFinalAmount writes into the shared params map.
 * eventProperties adds progression and economy data on top, payload turns the event into JSON, and
 * shouldSendToAnalytics leaves the decision to AnalyticsEventUtils.isSendable.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;

import org.json.JSONObject;

public class OfficePaperChangeEvent extends Event implements IAnalyticsEvent {

    private int changeAmount;
    private int finalAmount;
    private String itemId;

    private AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties();
    }

    /**
     * The sign picks the transaction type: 5 gives "source" with value 5, while -2 and also 0 give
     * "sink".
     */
    public void setChangeAmount(int changeAmount) {
        params.put("trans_type", changeAmount > 0 ? "source" : "sink");
        params.put("value", changeAmount);
        this.changeAmount = changeAmount;
    }

    public void setItemId(String itemId) {
        params.put("material_id", itemId);
        this.itemId = itemId;
    }

    public void setOrigin(Origin origin) {
        params.put("origin", origin);
    }

    /**
     * Shares the "origin" key with the Origin overload.
     */
    public void setOrigin(String originName) {
        params.put("origin", originName);
    }

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.OFFICE_ITEM;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    /**
     * Kept as a field only; it is not written to params.
     */
    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setOriginType(OriginType type) {
        params.put("origin_type", type);
    }

    /**
     * Rarity arrives here as a string and is stored as given, unlike the card event, which stores
     * a level.
     */
    public void setRarity(String rarity) {
        params.put("rarity", rarity);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }
}

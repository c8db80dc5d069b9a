/*
 * Event recording a change in a master card's count, kept as plain fields for game listeners and
 * also as analytics properties. The setters for amount, id, origin, origin type and rarity write
 * into one shared properties map, while finalAmount stays a field only. eventProperties then
 * appends progression and economy data, payload builds JSON from this event, and
 * shouldSendToAnalytics allows sending only for a positive change.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.utils.Rarity;

import org.json.JSONObject;

public class MasterCardChangeEvent extends Event implements IAnalyticsEvent {

    private int changedAmount;
    private int finalAmount;
    private String masterId;

    /**
     * Filled step by step by the setters; eventProperties returns this same instance after adding
     * more entries to it.
     */
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties();
    }

    public void setChangedAmount(int changedAmount) {
        params.put("count", changedAmount);
        this.changedAmount = changedAmount;
    }

    public void setMasterId(String masterId) {
        params.put("card_id", masterId);
        this.masterId = masterId;
    }

    public void setOrigin(Origin origin) {
        params.put("origin", origin);
    }

    /**
     * Writes the same "origin" key as the Origin overload, taking a plain name instead.
     */
    public void setOrigin(String originName) {
        params.put("origin", originName);
    }

    public int getChangedAmount() {
        return changedAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getMasterId() {
        return masterId;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.NEW_CARD;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setOriginType(OriginType type) {
        params.put("origin_type", type);
    }

    /**
     * Stores the rarity's level rather than the rarity itself; a null rarity throws here.
     */
    public void setRarity(Rarity rarity) {
        params.put("rarity", rarity.getLevel());
    }

    /**
     * A gain of 3 cards is sent, while a change of 0 or any negative change is not.
     */
    @Override
    public boolean shouldSendToAnalytics() {
        return changedAmount > 0;
    }
}

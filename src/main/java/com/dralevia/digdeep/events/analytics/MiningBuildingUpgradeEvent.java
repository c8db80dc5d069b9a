/*
 * Describes a mining building upgrade for Firebase and Adjust. The setters record mine id, segment
 * index and level both as snake_case properties and as fields. getParams copies those fields under
 * camelCase keys into the Firebase bundle. The Adjust token and Firebase name are both resolved
 * from this instance.
 */
package com.dralevia.digdeep.events.analytics;

import analytics.AdjustTokenResolver;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

import app.firebase.FirebaseEventNames;

public class MiningBuildingUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    private int level;
    private String mineId;
    private int segmentIndex;

    @Override
    public void getParams(GameBundle params) {
        // Here params is the GameBundle argument, which shadows the properties field.
        params.putString("mineId", mineId);
        params.putInt("segmentIndex", segmentIndex);
        params.putInt("level", level);
    }

    public void setLevel(int level) {
        // The properties get a one-based level while the field and the bundle keep the raw value,
        // so setLevel(0) gives mine_lvl 1 and a bundle level of 0.
        this.params.put("mine_lvl", level + 1);
        this.level = level;
    }

    public void setMineId(String mineId) {
        this.params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.params.put("segment", segmentIndex);
        this.segmentIndex = segmentIndex;
    }

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    public int getLevel() {
        return level;
    }

    public String getMineId() {
        return mineId;
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }
}

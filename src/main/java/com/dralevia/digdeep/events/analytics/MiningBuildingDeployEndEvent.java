/*
 * Describes the end of a mining building deployment for Firebase and Adjust, not for the analytics
 * sink. The setters record the mine id and segment index twice: as snake_case keys in the
 * properties builder, and as fields that getParams copies into the Firebase bundle under camelCase
 * keys.
 */
package com.dralevia.digdeep.events.analytics;

import analytics.AdjustTokenResolver;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.firebase.GameBundle;
import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

import app.firebase.FirebaseEventNames;

public class MiningBuildingDeployEndEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    private String mineId;
    private int segmentIndex;

    @Override
    public void getParams(GameBundle params) {
        params.putString("mineId", mineId);
        params.putInt("segmentIndex", segmentIndex);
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

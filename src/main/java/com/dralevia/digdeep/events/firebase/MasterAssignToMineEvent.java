/*
 * Reports a master being assigned to a mine segment. The master id, mine id and segment index go
 * to Firebase. The setters also fill an analytics properties object with the mine id, the segment
 * and the segment's level as read from the mining buildings manager.
 */
package com.dralevia.digdeep.events.firebase;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;

public class MasterAssignToMineEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String masterId;
    private String mineId;
    private int segmentIndex;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setMasterId (String masterId) {
        this.masterId = masterId;
    }

    public void setMineId (String mineId) {
        params.put("mine_id",mineId);
        this.mineId = mineId;
    }

    /**
     * Needs setMineId to have run first, since the lookup uses mineId. segmentIndex is 1-based, so
     * segment 3 reads list index 2, and a stored level of 4 becomes mine_lvl 5.
     */
    public void setSegmentIndex (int segmentIndex) {
        params.put("segment",segmentIndex);
        int mineLevel = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineId).get(segmentIndex - 1).getLevel() + 1;
        params.put("mine_lvl",mineLevel);
        this.segmentIndex = segmentIndex;
    }

    public String getMineId () {
        return mineId;
    }

    public int getSegmentIndex () {
        return segmentIndex;
    }

    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("masterId", masterId);
        bundle.putString("mineId", mineId);
        bundle.putInt("segmentIndex", segmentIndex);
    }

    @Override
    public String getEventToken () {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

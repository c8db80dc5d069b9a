/*
 * Reports a master being removed from a mine segment. Besides the ids and index sent to Firebase,
 * the setters fill analytics properties with the mine id, the segment and the segment's level.
 * That level comes from the main mining manager or from the LTE manager, depending on the current
 * game mode.
 */
package com.dralevia.digdeep.events.firebase;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.managers.GameMode;

public class MasterUnassignFromMineEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String masterId;
    private String mineId;
    private int segmentIndex;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setMasterId (String masterId) {
        this.masterId = masterId;
    }

    public void setMineId (String mineId) {
        params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    /**
     * Requires setMineId to have run first. The level lookup treats segmentIndex as 1-based and
     * adds one, so segment 2 with a stored level of 0 gives mine_lvl 1.
     */
    public void setSegmentIndex (int segmentIndex) {
        params.put("segment", segmentIndex);

        // Stays 1 for any game mode other than GAME or LTE, where no lookup is made.
        int mineLevel = 1;
        if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            mineLevel = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineId).get(segmentIndex - 1).getLevel() + 1;
        } else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            mineLevel = GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineId).get(segmentIndex - 1).getLevel() + 1;
        }

        params.put("mine_lvl", mineLevel);

        this.segmentIndex = segmentIndex;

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

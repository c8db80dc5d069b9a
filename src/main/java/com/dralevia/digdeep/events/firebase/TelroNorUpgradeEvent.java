/*
 * Records a building upgrade with its id and new level, sends both to Firebase as buildingId and
 * level, and exposes them through getters. The event name and Adjust token come from shared
 * resolvers that are given this instance.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

public class TelroNorUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String buildingID;

    private int level;

    public void setBuildingID (String buildingID) {
        this.buildingID = buildingID;
    }

    public void setLevel (int level) {
        this.level = level;
    }

    /**
     * Values that were never set go as null and 0.
     */
    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("buildingId", buildingID);
        bundle.putInt("level", level);
    }

    public String getBuildingID () {
        return buildingID;
    }

    @Override
    public String getEventToken () {
        return AdjustTokenResolver.resolveToken(this);
    }

    public int getLevel () {
        return level;
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }

}

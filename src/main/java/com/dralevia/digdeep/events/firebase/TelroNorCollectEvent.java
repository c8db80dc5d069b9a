/*
 * Records a collection from a building: its id and level, the amount collected and the maximum
 * amount. All four are sent to Firebase, and the id and collected amount can also be read through
 * getters.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class TelroNorCollectEvent extends Event implements IFirebaseEvent {

    private String buildingId;

    private long collectAmount;

    private long maxAmount;

    private int buildingLevel;

    public String getBuildingId () {
        return buildingId;
    }

    public long getCollectAmount () {
        return collectAmount;
    }

    public void setBuildingId (String buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingLevel (int buildingLevel) {
        this.buildingLevel = buildingLevel;
    }

    public void setCollectAmount (long collectAmount) {
        this.collectAmount = collectAmount;
    }

    public void setMaxAmount (long maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Amounts use long bundle entries, so values beyond the int range keep their size. Fields that
     * were never set go as null or 0.
     */
    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("buildingId", buildingId);
        bundle.putLong("collectAmount", collectAmount);
        bundle.putLong("maxAmount", maxAmount);
        bundle.putInt("buildingLevel", buildingLevel);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

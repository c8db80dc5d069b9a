/*
 * Carries the manager id, building id, building level and slot index of an assignment to a slot,
 * and copies all four into the Firebase bundle under camel-case keys. The event name and Adjust
 * token come from shared resolvers that are given this instance.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

public class MasterAssignToSlotEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String managerId;
    private String buildingId;
    private int buildingLvl;
    private int slotIndex;

    public void setManagerId (String managerId) {
        this.managerId = managerId;
    }

    public void setBuildingId (String buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingLvl (int buildingLvl) {
        this.buildingLvl = buildingLvl;
    }

    public void setSlotIndex (int slotIndex) {
        this.slotIndex = slotIndex;
    }

    /**
     * Each field is written as stored, so a setter that was never called leaves null for an id or
     * 0 for a number.
     */
    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("managerId", managerId);
        bundle.putString("buildingId", buildingId);
        bundle.putInt("buildingLvl", buildingLvl);
        bundle.putInt("slotIndex", slotIndex);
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

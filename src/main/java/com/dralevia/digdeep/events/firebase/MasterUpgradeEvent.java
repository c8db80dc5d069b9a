/*
 * Records a master reaching a new level, exposes the master id and level through getters, and
 * sends both to Firebase under masterId and level. The event name and Adjust token are resolved
 * from this instance by shared helpers.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

public class MasterUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String masterId;
    private int level;

    public String getMasterId () {
        return masterId;
    }

    public void setMasterId (String masterId) {
        this.masterId = masterId;
    }

    public int getLevel () {
        return level;
    }

    public void setLevel (int level) {
        this.level = level;
    }

    /**
     * A level that was never set is sent as 0.
     */
    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("masterId", masterId);
        bundle.putInt("level", level);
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

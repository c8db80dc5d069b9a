/*
 * Event recording that a mine segment was unlocked, exposed as an Appsflyer progress event.
 * eventParams writes the player level and a combined ordinal_segment label into one reused map,
 * overwriting the same two keys on each call. getEnvironmentParams hands this event to
 * AppsflyerEnvironment.
 */
package com.dralevia.digdeep.events;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;

import app.context.GameApp;

public class SegmentUnlockedEvent extends Event implements IAppsflyerEvent {

    private ObjectMap<String, Object> data = new ObjectMap<>();
    private int segment;
    private int ordinal;


    @Override
    public ObjectMap<String, Object> eventParams() {
        data.put("prestige", GameApp.getInstance().getPlayerData().getLevel());
        // Ordinal 2 and segment 5 give "2_5", so setMineOrdinal and setSegment must run before
        // this call.
        data.put("level", ordinal+"_"+segment);
        return data;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    public int getSegment() {
        return segment;
    }

    public void setMineOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    /**
     * Returns false for every instance, whatever data has been collected.
     */
    @Override
    public boolean shouldSendToAppsflyer() {
        return false;
    }
}

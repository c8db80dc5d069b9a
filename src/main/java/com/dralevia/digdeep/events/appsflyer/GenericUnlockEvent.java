/*
 * Progress event built outside the AbstractAQEvent hierarchy. On each eventParams call it joins
 * two ordinals, set beforehand, into the level key next to the player's current level, and its
 * shouldSendToAppsflyer answers false.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;

import app.context.GameApp;

public class GenericUnlockEvent extends Event implements IAppsflyerEvent {


    private ObjectMap<String, Object> data = new ObjectMap<>();

    private int buildingOrdinal;
    private int parentOrdinal;

    @Override
    public ObjectMap<String, Object> eventParams() {

        data.put("prestige", GameApp.getInstance().getPlayerData().getLevel());
        // Joined as parent_building: parent 3 and building 7 give 3_7, and ordinals left unset
        // default to 0, giving 0_0.
        data.put("level", parentOrdinal+"_"+buildingOrdinal);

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

    public void setBuildingOrdinal(int buildingOrdinal) {
        this.buildingOrdinal = buildingOrdinal;
    }

    public void setParentOrdinal(int parentOrdinal) {
        this.parentOrdinal = parentOrdinal;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return false;
    }
}

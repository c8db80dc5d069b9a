/*
 * Reports an inner building being unlocked. Firebase gets its id under inner_building_id. The
 * AppsFlyer map pairs the player's level, as prestige, with a level string made of the parent and
 * inner ordinals, though shouldSendToAppsflyer returns false unconditionally. The event name and
 * Adjust token come from shared resolvers that are given this instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

public class TelroNorUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent, IAppsflyerEvent {


    private String buildingID;
    private int parentBuildingOrdinal;
    private int buildingOrdinal;

    /**
     * Reused between calls; eventParams replaces its prestige and level keys each time.
     */
    private final ObjectMap<String, Object> data = new ObjectMap<>();


    @Override
    public ObjectMap<String, Object> eventParams () {
        data.put("prestige", GameApp.getInstance().getPlayerData().getLevel());
        // Puts the parent ordinal first and the inner ordinal second, joined by an underscore, so
        // 3 and 1 give "3_1". Ordinals that were never set read as 0, giving "0_0".
        data.put("level", parentBuildingOrdinal + "_" + buildingOrdinal);
        return data;
    }

    @Override
    public AppsflyerEventName eventName () {
        return AppsflyerEventName.PROGRESS;
    }

    public String getBuildingID () {
        return buildingID;
    }

    @Override
    public ObjectMap getEnvironmentParams () {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    public String getEventToken () {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("inner_building_id", buildingID);
    }

    public void setBuildingID (String buildingID) {
        this.buildingID = buildingID;
    }

    public void setBuildingOrdinal (int buildingOrdinal) {
        this.buildingOrdinal = buildingOrdinal;
    }

    public void setParentBuildingOrdinal (int parentBuildingOrdinal) {
        this.parentBuildingOrdinal = parentBuildingOrdinal;
    }

    @Override
    public boolean shouldSendToAppsflyer () {
        return false;
    }
}

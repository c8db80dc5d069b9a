/*
 * Reports a lab inside an office building being unlocked. Firebase gets only the lab id. The
 * AppsFlyer map combines the player's level, as prestige, with a level string built from the
 * parent and lab ordinals. shouldSendToAppsflyer returns false unconditionally.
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

public class OfficeLabUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent, IAppsflyerEvent {

    /**
     * Reused between calls; eventParams overwrites its two keys each time.
     */
    private ObjectMap<String, Object> data = new ObjectMap<>();


    private String id;
    private int officeBuildingLabOrdinalById;
    private int officeBuildingOrdinal;

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    /**
     * Fills the office building ordinal, which is the first half of the level string.
     */
    public void setParentOrdinal(int parentOrdinal) {
        this.officeBuildingOrdinal = parentOrdinal;
    }

    /**
     * Stores into officeBuildingLabOrdinalById, which is the second half of the level string.
     */
    public void setBuildingOrdinal(int ordinal) {
        this.officeBuildingLabOrdinalById = ordinal;
    }

    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("id", id);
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
    public ObjectMap<String, Object> eventParams () {
        data.put("prestige", GameApp.getInstance().getPlayerData().getLevel());
        // Joins the two ordinals with an underscore, so office ordinal 2 and lab ordinal 5 give
        // "2_5".
        data.put("level", officeBuildingOrdinal + "_" + officeBuildingLabOrdinalById);
        return data;
    }

    @Override
    public AppsflyerEventName eventName () {
        return AppsflyerEventName.PROGRESS;
    }

    @Override
    public ObjectMap getEnvironmentParams () {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    public boolean shouldSendToAppsflyer () {
        return false;
    }
}

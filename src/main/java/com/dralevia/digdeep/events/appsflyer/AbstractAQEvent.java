/*
 * Base event type that holds a per-instance parameter map, which the setters fill and eventParams
 * returns, and hands the environment values and the send decision to AppsflyerEnvironment.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;

public abstract class AbstractAQEvent extends Event implements IAppsflyerEvent {


    /**
     * This map lives as long as the event, so keys put by setters persist and a later put under
     * the same key replaces the earlier value.
     */
    protected final ObjectMap<String, Object> appsflyerParams =
            new ObjectMap<>();


    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    public void setPlacement ( VideoAdViewEvent.Goal placement ) {
        appsflyerParams.put("placement", placement);
    }

    public void setPlacementType ( GameMode placementType ) {
        appsflyerParams.put("placement_type", placementType);
    }

    @Override
    public boolean shouldSendToAppsflyer () {
        return AppsflyerEnvironment.allowSending ( this );
    }
}

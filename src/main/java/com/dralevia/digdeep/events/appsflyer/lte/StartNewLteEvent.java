/*
 * Builds the Appsflyer STARTED_LTE event, taking the LTE name from the game's LTE manager instead
 * of from a setter.
 */
package com.dralevia.digdeep.events.appsflyer.lte;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AbstractAQEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

import app.context.GameApp;

public class StartNewLteEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Read each time parameters are built, so the name is whatever the manager holds at that
        // moment; environment keys merged next win on a clash.
        appsflyerParams.put("lte_name", GameApp.getInstance().getLteManager().getEventName());
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.STARTED_LTE;
    }
}

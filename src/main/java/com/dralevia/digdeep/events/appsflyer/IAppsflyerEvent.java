/*
 * Contract each event meets: its name, its own parameters, the shared environment values, and a
 * flag saying whether to send it.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public interface IAppsflyerEvent {

    ObjectMap<String, Object> env = new ObjectMap<>(); // this is for builder;

    AppsflyerEventName eventName();
    ObjectMap<String, Object> eventParams();
    ObjectMap<String, Object> getEnvironmentParams();

    boolean shouldSendToAppsflyer();
}

/*
 * Tracking-permission event whose parameters always carry status accept, with no environment
 * values merged in.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class GDPRSignedEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {

        appsflyerParams.put("status", "accept");

        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TRACKING_PERMISSION;
    }
}

/*
 * Rewarded-video base that copies the shared environment values into the event's own parameters on
 * every read.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public abstract class AbstractRewardedVideoEvent extends AbstractAQEvent {





    @Override
    public ObjectMap<String, Object> eventParams() {

        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }
}

/*
 * Install event that returns only what the inherited placement setters put, without merging
 * environment values.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class InstallEvent extends AbstractAQEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.INSTALL;
    }


    @Override
    public ObjectMap<String, Object> eventParams() {


        return appsflyerParams;
    }
}

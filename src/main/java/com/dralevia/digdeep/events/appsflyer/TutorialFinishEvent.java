/*
 * Tutorial finish event: placement values from the inherited setters plus environment values,
 * merged again on every eventParams call.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class TutorialFinishEvent extends AbstractAQEvent {




    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TUTORIAL_FINISH;
    }
}

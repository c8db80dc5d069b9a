/*
 * Soft tutorial event carrying a tutorial name and the current step, with environment values
 * merged on each read.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class SoftTutorialEvents extends AbstractAQEvent {


    @Override
    public ObjectMap<String, Object> eventParams() {

        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    public void setTutorialName(String name) { // Set the tutorial name and the tutorial name becomes first step;
        appsflyerParams.put("tutorial_name", name);
        setTutorialStep(1, name);
    }

    /**
     * Replaces step and step_name but keeps tutorial_name: after setTutorialName("dig"), a call
     * with (2, "shop") sends dig, 2 and shop.
     */
    public void setTutorialStep(int ordinal, String name) {
        appsflyerParams.put("step", ordinal);
        appsflyerParams.put("step_name", name);
    }


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SOFT_TUTORIAL;
    }
}

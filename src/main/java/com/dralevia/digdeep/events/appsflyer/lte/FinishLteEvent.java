/*
 * Builds the Appsflyer FINISHED_LTE event. Callers fill the LTE name and level through the setters
 * first, then eventParams merges the environment parameters into that same map and returns it.
 */
package com.dralevia.digdeep.events.appsflyer.lte;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AbstractAQEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

public class FinishLteEvent extends AbstractAQEvent {
    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment keys go in after the setters' values, so an environment key named lte_name
        // or lte_level would replace the caller's value.
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.FINISHED_LTE;
    }

    /**
     * Stores the value under lte_name only; the event still reports as FINISHED_LTE.
     */
    public void setEventName(String name) {
        appsflyerParams.put("lte_name", name);
    }

    public void setLevel(int level) {
        appsflyerParams.put("lte_level", level);
    }
}

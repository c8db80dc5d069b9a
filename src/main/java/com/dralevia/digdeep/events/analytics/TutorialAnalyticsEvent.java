/*
 * Tutorial step event for analytics and Appsflyer. The two-argument setStepName fills both sides
 * with the step name and number, while the one-argument form writes only the analytics step.
 * eventProperties() adds device and Appsflyer info, plus the gameplay time, a current-session
 * value and the first-open timestamp from the save manager. eventParams() returns the Appsflyer
 * map with environment data merged in.
 */
package com.dralevia.digdeep.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.context.GameApp;

public class TutorialAnalyticsEvent extends Event implements IAnalyticsEvent, IAppsflyerEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    /**
     * Defaults to 0 and changes only through setStepName(String, int); a value of -1 blocks the
     * Appsflyer send.
     */
    private int number;

    @Override
    public ObjectMap<String, Object> eventParams() {
        ObjectMap<String, Object> map = appsflyerParams;
        // Merges into the field map itself, so repeated calls keep adding to it.
        map.putAll(getEnvironmentParams());
        return map;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addDeviceProperties()
                .addAppsflyerInfo()
                .put("gameplay_time", GameApp.getInstance().getSaveManager().getIndependentGameplayTime())
                .put("time_from_previous_step", GameApp.getInstance().getSaveManager().getCurrentSession())
                .put("first_open", GameApp.getInstance().getSaveManager().getFirstOpenTimestamp());
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TUTORIAL;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.TUTORIAL;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        // A step set by the one-argument setStepName leaves number at 0, so it still counts as
        // sendable.
        return number != -1;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    public void setStepName(String stepName) {
        params.put("step", stepName);
    }

    public void setStepName(String stepName, int number) {
        this.number = number;
        params.put("step", stepName);
        appsflyerParams.put("step_name", stepName);
        appsflyerParams.put("step", number);
    }

}

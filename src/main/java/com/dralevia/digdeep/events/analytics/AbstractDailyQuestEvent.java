/*
 * Describes a daily quest event for two sinks, the analytics service and Appsflyer, each with its
 * own parameter map. The setters write quest and reward data into those maps before sending.
 * eventProperties then adds progression, economy, session and action values to the analytics map,
 * and eventParams adds environment and status values to the Appsflyer map. Subclasses supply only
 * getAction, whose string feeds both maps. Both maps belong to the instance and are reused, so a
 * repeat call overwrites keys with current values.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

public abstract class AbstractDailyQuestEvent extends Event implements IAnalyticsEvent, IAppsflyerEvent {

    /**
     * Filled partly by setQuestType and completed by eventParams.
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
                .addProgression()
                .addEconomyProperties()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession())
                .put("action", getAction());
    }

    public void setQuestType(String quest_type) {
        this.params.put("quest_type", quest_type);
        // Appsflyer receives the quest type under the "quest_name" key
        this.appsflyerParams.put("quest_name", quest_type);
    }

    public void setReward(String reward_type) {
        this.params.put("reward", reward_type);
    }

    public void setRewardAmount(long reward_amount) {
        this.params.put("amount", reward_amount);
    }

    public abstract String getAction();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.DAILY_QUEST;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.QUEST;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment values go in first, so the status, quest_type and quest_id puts below
        // replace any environment key of the same name.
        appsflyerParams.putAll(getEnvironmentParams());

        // the "claim" action is reported to Appsflyer as "finish"
        String action = this.getAction();
        // getAction must not return null, as equals is called on its result.
        if (action.equals("claim")) {
            action = "finish";
        }

        appsflyerParams.put("status", action);
        appsflyerParams.put("quest_type", "daily");
        appsflyerParams.put("quest_id", "");

        return appsflyerParams;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }
}

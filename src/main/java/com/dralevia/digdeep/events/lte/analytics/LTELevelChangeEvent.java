/*
 * Reports a limited-time-event level change on two channels: an LTE analytics event named
 * "level_up" with the level as event_param, and a PROGRESS_LTE Appsflyer event. setLevel must run
 * first, because it fills both the analytics parameter and the Appsflyer map from the LTE manager.
 * eventParams then merges environment values into that same map.
 */
package com.dralevia.digdeep.events.lte.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import app.context.GameApp;

public class LTELevelChangeEvent extends LteAnalyticsEvent implements IAppsflyerEvent {
    /**
     * Accumulates across calls, and eventParams returns this map itself, so environment keys
     * merged there stay in it.
     */
    protected final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    private int level;

    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    public void setLevel(int level) {
        setEventParam(String.valueOf(level));
        appsflyerParams.put("lte_level", level);
        // The number of quest groups in the current LTE quest data serves as the maximum level;
        // for example, 10 groups gives lte_level_max 10.
        appsflyerParams.put("lte_level_max", GameApp.getInstance().getLteManager().getLteQuestsData().getQuestGroups().size);
        appsflyerParams.put("lte_name", GameApp.getInstance().getLteManager().getEventName());
        this.level = level;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS_LTE;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    protected String getEventName() {
        return "level_up";
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // Replaces the base sendability check, so the event is sent only once the tutorial step
        // has reached FINISHED.
        return GameApp.getInstance().getPlayerData().getTutorialStep()>= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }
}

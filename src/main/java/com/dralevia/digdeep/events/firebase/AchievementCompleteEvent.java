/*
 * Reports a completed achievement to analytics, Firebase and Adjust. The setters write into the
 * analytics property map, and the achievement id is also kept in a field for the Firebase bundle.
 * When the properties are read, eventProperties adds progression, economy and game-state data plus
 * the session count. Analytics sending waits until the tutorial is finished.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import analytics.AdjustTokenResolver;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class AchievementCompleteEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
    /**
     * Kept apart from params because getParams and getAchievementId read it. It stays 0 until
     * setAchievementId runs.
     */
    private int achievementID;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.ACHIEVEMENT_COMPLETED;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // The session count is read when the properties are built, not when the event is created.
        return params
                .addProgression()
                .addEconomyProperties()
                .addGameState()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    /**
     * Writes to both places in one call, so the analytics achievement_id and the Firebase
     * achievementId always match.
     */
    public void setAchievementId(int achievementID) {
        params.put("achievement_id", achievementID);
        this.achievementID = achievementID;
    }

    public int getAchievementId() {
        return this.achievementID;
    }

    /**
     * Type goes only to analytics; Firebase receives just the id.
     */
    public void setAchievementType(String achievementType) {
        params.put("achievement_type", achievementType);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // For example, a player still in the tutorial has a step below FINISHED, so the analytics
        // sink skips this event.
        return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public void getParams(GameBundle params) {
        params.putInt("achievementId", this.achievementID);
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

/*
 * Reports a finished quest through four event interfaces from one set of inputs. setQuestId writes
 * the id into the analytics properties as quest_id, into the tracking map as quest_number, and
 * into the field that getParams reads. setQuestName and setQuestType add to the same maps.
 * eventParams and eventProperties then add environment and game-state values onto these long-lived
 * maps at call time, so the setters are expected to run before either method is read.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import analytics.AdjustTokenResolver;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class QuestCompleteEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {

	private int questId;
	private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public ObjectMap<String, Object> eventParams() {

		// fill basic param
		appsflyerParams.putAll(getEnvironmentParams());
		appsflyerParams.put("status", "finish");
		appsflyerParams.put("quest_type", "main");

		return appsflyerParams;
	}

	@Override
	public AnalyticsEventProperties eventProperties() {
		// Each call adds progression, economy and game-state entries to the same properties object
		// that already holds quest_id and quest_type. The current session count is added last.
		return params.addProgression()
					.addEconomyProperties()
					.addGameState()
					.put("n_session", GameApp.getInstance().getSaveManager().getNSession());
	}

	@Override
	public AppsflyerEventName eventName() {
		return AppsflyerEventName.QUEST;
	}

	@Override
	public ObjectMap getEnvironmentParams() {
		return AppsflyerEnvironment.buildEnvironment(this);
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName() {
		return FirebaseEventNames.simpleNameOf(this);
	}

	@Override
	public void getParams(GameBundle parameters) {
		parameters.putInt("questId", questId);
	}

	public int getQuestId() {
		return questId;
	}

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.QUEST_COMPLETED;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	public void setQuestId(int id) {
		params.put("quest_id", id);
		appsflyerParams.put("quest_number", id);
		questId = id;
	}

	public void setQuestName (String questName) {
		appsflyerParams.put("quest_name", questName);
	}

	public void setQuestType (String type) {
		params.put("quest_type", type);
		appsflyerParams.put("quest_type", type);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		// Analytics sending is held back until the player's tutorial step reaches the step number
		// of TutorialStep.FINISHED; any later step also passes.
		return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
	}

	@Override
	public boolean shouldSendToAppsflyer() {
		return AppsflyerEnvironment.allowSending(this);
	}
}

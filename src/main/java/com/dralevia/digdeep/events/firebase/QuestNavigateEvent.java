/*
 * Reports navigation to a quest through IFirebaseEvent, IAnalyticsEvent and IAdjustEvent. It does
 * not implement the map-based IAppsflyerEvent channel that the other quest events use. The quest
 * id is kept twice: in the analytics properties as quest_id, and in a field that getParams writes
 * as questId.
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

public class QuestNavigateEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {

	private int questId;

	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public AnalyticsEventProperties eventProperties() {
		// Session count and game-state entries are read when this method is called, not when the
		// id is set. They therefore reflect the moment the payload is built.
		return params.addProgression()
					.addEconomyProperties()
					.addGameState()
					.put("n_session", GameApp.getInstance().getSaveManager().getNSession());
	}

	public void setQuestId(int id) {
		params.put("quest_id", id);
		questId = id;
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

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.QUEST_NAVIGATION;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
	}
}

/*
 * Reports the start of a quest through four event interfaces, in the same shape as the completion
 * event but with status "start". setQuestId spreads the id into the analytics properties, the
 * tracking map and the field used by getParams. setQuestName normalises the name into the tracking
 * map, while setQuestType writes only the analytics properties. Both maps are fields, so their
 * values persist and build up across calls.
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

import java.util.Locale;

import org.json.JSONObject;

public class QuestFirstProgressEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent,
														 IAppsflyerEvent {

	private int questId;
	private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public ObjectMap<String, Object> eventParams() {

		// fill basic param
		appsflyerParams.put("status", "start");
		appsflyerParams.put("quest_type", "main");
		appsflyerParams.putAll(getEnvironmentParams());

		return appsflyerParams;
	}

	@Override
	public AnalyticsEventProperties eventProperties() {
		return params.addProgression()
					.addEconomyProperties()
					.addGameState()
					.put("n_session", GameApp.getInstance().getSaveManager().getNSession());
	}

	public void setQuestId(int id) {
		params.put("quest_id", id);
		appsflyerParams.put("quest_number", id);
		questId = id;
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
		return AnalyticsEventName.QUEST_STARTED;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	public void setQuestName (String questName) {
		// Lower-cases with Locale.US so the result does not depend on the device locale, then
		// replaces every space with an underscore: "Iron Mine" becomes "iron_mine". A null name
		// throws NullPointerException.
		appsflyerParams.put("quest_name", questName.toLowerCase(Locale.US).replace(" ", "_"));
	}

	public void setQuestType (String type) {
		params.put("quest_type", type);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		// Uses the same gate as the completion event: analytics goes out only once the tutorial
		// step is at or past TutorialStep.FINISHED.
		return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
	}

	@Override
	public boolean shouldSendToAppsflyer() {
		return AppsflyerEnvironment.allowSending(this);
	}
}

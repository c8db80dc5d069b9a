/*
 * Reports a player level change to Firebase, Adjust, the analytics pipeline and AppsFlyer.
 * Firebase gets only the level. The analytics properties gather progression, economy, game state,
 * device and AppsFlyer data plus the session count from the save manager. AppsFlyer gets the
 * environment map merged into a reused data map. Analytics sending waits until the tutorial is
 * finished, and AppsFlyer sending depends on an environment check.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import app.context.GameApp;
import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import org.json.JSONObject;

public class LevelChangeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {
	/**
	 * Reused across calls: eventParams merges into it each time and never clears it, so keys from
	 * an earlier call stay unless overwritten.
	 */
	private final ObjectMap<String, Object> data = new ObjectMap<>();
	private int level;
	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public ObjectMap<String, Object> eventParams () {
		data.putAll(getEnvironmentParams());
		return data;
	}

	@Override
	public ObjectMap getEnvironmentParams () {
		return AppsflyerEnvironment.buildEnvironment(this);
	}

	@Override
	public AppsflyerEventName eventName() {
		return AppsflyerEventName.LEVEL;
	}

	@Override
	public AnalyticsEventProperties eventProperties() {
		return params.addProgression()
				.addEconomyProperties()
				.addGameState()
				.addDeviceProperties()
				.addAppsflyerInfo()
				.put("n_session",  GameApp.getInstance().getSaveManager().getNSession());
	}

	public int getLevel () {
		return level;
	}

	public void setLevel (int level) {
		this.level = level;
	}

	@Override
	public String getEventToken () {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName () {
		return FirebaseEventNames.simpleNameOf(this);
	}

	@Override
	public void getParams (GameBundle bundle) {
		bundle.putInt("level", level);
	}

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.LEVEL_UP;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		// Compares step numbers: with FINISHED at step n, a player at step n or later is sent and
		// one at step n-1 is not.
		return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
	}

	@Override
	public boolean shouldSendToAppsflyer() {
		return AppsflyerEnvironment.allowSending(this);
	}
}

/*
 * Reports a quest expand action through the analytics interface only. It has no setters, so its
 * payload holds just the progression, economy, game-state and session-count entries that
 * eventProperties adds when called. Whether it is sent is decided by
 * AnalyticsEventUtils.isSendable.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import app.context.GameApp;

import org.json.JSONObject;

public class QuestExpandEvent extends Event implements IAnalyticsEvent {

	private final AnalyticsEventProperties properties = new AnalyticsEventProperties();

	@Override
	public AnalyticsEventProperties eventProperties() {
		return properties.addProgression()
				.addEconomyProperties()
				.addGameState()
				.put("n_session", GameApp.getInstance().getSaveManager().getNSession());
	}

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.QUEST_EXPAND;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		return AnalyticsEventUtils.isSendable(this);
	}

}

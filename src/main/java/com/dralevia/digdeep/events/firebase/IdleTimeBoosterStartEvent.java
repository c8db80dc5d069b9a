/*
 * Reports the start of an idle-time booster to Firebase, the analytics pipeline and Adjust. One
 * properties object is kept for the life of the instance. setFree records how the boost was paid
 * for, and eventProperties adds the fixed boost keys plus progression and economy data to that
 * same object. setFree should therefore run before the properties are read.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

public class IdleTimeBoosterStartEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {
	/**
	 * Defaults to false, and the means key is absent from params until setFree is called.
	 */
	private boolean isFree = false;
	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public AnalyticsEventProperties eventProperties() {
		return params
				.put("boost_type", "idle_time")
				.put("boost_id", "idle_time_booster")
				.addProgression()
				.addEconomyProperties();
	}

	public void setFree (boolean isFree) {
		this.isFree = isFree;
		// Maps true to "ad" and false to "hc" in the analytics properties, alongside the boolean
		// kept for the Firebase bundle.
		params.put("means", isFree ? "ad" : "hc");
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName () {
		return FirebaseEventNames.simpleNameOf(this);
	}

	@Override
	public void getParams(GameBundle bundle) {
		bundle.putBoolean("isFree", isFree);
	}

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.BOOST;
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

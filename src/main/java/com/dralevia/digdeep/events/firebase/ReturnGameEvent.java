/*
 * Reports a return to the game with two long durations, awayTime and idleTime, which getParams
 * copies into the GameBundle. The name and token lookups take this instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class ReturnGameEvent extends Event implements IFirebaseEvent, IAdjustEvent {

	private long awayTime;
	private long idleTime;

	@Override
	public void getParams(GameBundle parameters) {
		parameters.putLong("awayTime", awayTime);
		parameters.putLong("idleTime", idleTime);
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName() {
		return FirebaseEventNames.simpleNameOf(this);
	}

	/**
	 * Stores the argument unchanged. No unit conversion happens here, so the caller decides the
	 * unit the bundle reports.
	 */
	public void setAwayTime(long awayTimeSeconds) {
		awayTime = awayTimeSeconds;
	}

	public void setIdleTime(long idleTime) {
		this.idleTime = idleTime;
	}
}

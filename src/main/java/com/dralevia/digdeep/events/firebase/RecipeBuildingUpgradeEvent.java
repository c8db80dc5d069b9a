/*
 * Carries a recipe-building upgrade as a building id and a level, which getParams copies into the
 * GameBundle. The event name and token come from static resolvers given this instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class RecipeBuildingUpgradeEvent extends Event implements IFirebaseEvent, IAdjustEvent {
	private String buildingId;
	/**
	 * Stays 0 if setLevel is never called, and getParams sends it as is.
	 */
	private int level;

	@Override
	public void getParams(GameBundle parameters) {
		parameters.putString("buildingId", buildingId);
		parameters.putInt("level", level);
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName() {
		return FirebaseEventNames.simpleNameOf(this);
	}

	public void setBuildingId(String id) {
		buildingId = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

/*
 * Describes a production-slot unlock for several event interfaces. getParams copies the building
 * id and slot number into a GameBundle. eventParams builds a map from the player's current level
 * and a label joining ordinal and slot. Name, token and environment lookups go to static resolvers
 * that receive this instance. The setters must run before these methods are read, because every
 * method reads the fields at call time.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

import analytics.AdjustTokenResolver;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

public class ProductionSlotUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent, IAppsflyerEvent {

	private String buildingId;
	private int slotNumber;

	/**
	 * Used only in the label built by eventParams; getParams never writes it.
	 */
	private int ordinal;

	private final ObjectMap<String, Object> data = new ObjectMap<>();

	@Override
	public ObjectMap<String, Object> eventParams() {
		final int prestige = GameApp.getInstance().getPlayerData().getLevel();
		data.put("prestige", prestige);
		// For ordinal 3 and slot 2 the value is "3_2". The same map is returned on every call, and
		// these two puts replace the entries from any earlier call.
		data.put("level", ordinal + "_" + slotNumber);
		return data;
	}

	@Override
	public void getParams(GameBundle parameters) {
		parameters.putString("buildingId", buildingId);
		parameters.putInt("slotNumber", slotNumber);
	}

	@Override
	public AppsflyerEventName eventName() {
		return AppsflyerEventName.PROGRESS;
	}

	public String getBuildingId() {
		return buildingId;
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

	public void setBuildingId(String id) {
		buildingId = id;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	@Override
	public boolean shouldSendToAppsflyer() {
		return false;
	}
}

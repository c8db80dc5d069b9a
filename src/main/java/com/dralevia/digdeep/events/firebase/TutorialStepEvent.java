/*
 * Reports a tutorial step by name. setStepName stores the name both in a JSON object and in the
 * field that getParams sends as stepName. The name and token are resolved from this instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialStepEvent extends Event implements IFirebaseEvent, IAdjustEvent {

	private String stepName;

	private final JSONObject params = new JSONObject();

	public void setStep (int step) {

	}

	public void setStepName(String name) {
		// JSONObject.put declares a checked JSONException, which is rethrown as
		// IllegalArgumentException so the setter needs no throws clause. When that happens, the
		// field is left unchanged.
		try { params.put("step", name); } catch (JSONException e) { throw new IllegalArgumentException(e); }
		stepName = name;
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
		parameters.putString("stepName", stepName);
	}

	public String getStepName() {
		return stepName;
	}
}

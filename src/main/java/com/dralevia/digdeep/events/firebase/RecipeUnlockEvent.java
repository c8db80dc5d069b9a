/*
 * Carries an unlocked recipe's id, sent under the bundle key recipeId. The name and token come
 * from resolvers given this instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class RecipeUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent {

	/**
	 * Stays null until setId is called; getParams passes on whatever it holds.
	 */
	private String id;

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
		parameters.putString("recipeId", id);
	}

	public void setId(String id) {
		this.id = id;
	}
}

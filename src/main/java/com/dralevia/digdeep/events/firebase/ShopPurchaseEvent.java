/*
 * Records a shop purchase as a currency string and an integer amount, which getParams writes under
 * the keys currency and amount. The event name and token come from static resolvers given this
 * instance.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class ShopPurchaseEvent extends Event implements IFirebaseEvent, IAdjustEvent {

	private String currency;
	/**
	 * Defaults to 0 when setAmount is not called.
	 */
	private int amount;

	@Override
	public void getParams(GameBundle parameters) {
		parameters.putString("currency", currency);
		parameters.putInt("amount", amount);
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	@Override
	public String getName() {
		return FirebaseEventNames.simpleNameOf(this);
	}

	public void setAmount(int amountValue) {
		amount = amountValue;
	}

	public void setCurrency(String currencyValue) {
		currency = currencyValue;
	}
}

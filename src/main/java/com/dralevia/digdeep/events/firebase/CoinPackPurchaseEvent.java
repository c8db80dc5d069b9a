/*
 * Reports a coin pack purchase to Firebase and Adjust. The amount passed to setAmount is the only
 * Firebase parameter, and the Adjust token is resolved from the event itself.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class CoinPackPurchaseEvent extends Event implements IFirebaseEvent, IAdjustEvent {
    /**
     * Stays 0 when setAmount is never called.
     */
    private long amount;

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public void getParams(GameBundle params) {
        params.putLong("amount", this.amount);
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}

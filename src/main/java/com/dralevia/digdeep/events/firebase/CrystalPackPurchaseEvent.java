/*
 * Reports a gem pack purchase to Firebase and Adjust. The amount passed to setAmount is the only
 * Firebase parameter, and the Adjust token is resolved from the event itself.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import analytics.AdjustTokenResolver;

import app.firebase.FirebaseEventNames;

public class CrystalPackPurchaseEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    /**
     * Stays 0 when setAmount is never called.
     */
    private int amount;

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public void getParams(GameBundle params) {
        params.putInt("amount", this.amount);
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}

/*
 * Carries a building id and an integer price for a finish-now action and writes both into a
 * Firebase bundle. The event name and Adjust token come from shared resolvers that are given this
 * instance.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import analytics.AdjustTokenResolver;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;

public class FinishNowEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String id;

    private int price;

    public void setId (String id) {
        this.id = id;
    }

    public void setPrice (int price) {
        this.price = price;
    }

    /**
     * Writes the fields as they stand, so an id never set is passed as null and a price never set
     * as 0.
     */
    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("buildingId", id);
        bundle.putInt("price", price);
    }

    @Override
    public String getEventToken () {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

/*
 * Reports an expedition start to Firebase, passing the lab id and the price that were set
 * beforehand.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class ExpeditionStartEvent extends Event implements IFirebaseEvent {
    private int price;
    private String labId;

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // Unset fields still hold their defaults when they are put: null for labId and 0 for
        // price.
        bundle.putString("labId", labId);
        bundle.putInt("price", price);
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}

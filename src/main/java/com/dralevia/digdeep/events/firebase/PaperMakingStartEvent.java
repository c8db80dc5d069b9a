/*
 * Records the start of paper making in a lab together with its price, and sends the lab id and
 * price to Firebase. Values that were never set go as null and 0.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class PaperMakingStartEvent extends Event implements IFirebaseEvent {

    private String labId;

    private int price;

    public void setLabId (String labId) {
        this.labId = labId;
    }

    public void setPrice (int price) {
        this.price = price;
    }

    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("labId", labId);
        bundle.putInt("price", price);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

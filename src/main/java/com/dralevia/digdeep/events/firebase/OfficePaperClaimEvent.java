/*
 * Records which office paper item was claimed and sends its id to Firebase as itemId; an id that
 * was never set goes as null.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class OfficePaperClaimEvent extends Event implements IFirebaseEvent {

    private String itemId;

    public void setItemId (String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void getParams (GameBundle bundle) {
        bundle.putString("itemId", itemId);
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }
}

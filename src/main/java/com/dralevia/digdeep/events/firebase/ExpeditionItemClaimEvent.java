/*
 * Reports an item claim to Firebase under a name derived from its class, with the item id as its
 * only parameter.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class ExpeditionItemClaimEvent extends Event implements IFirebaseEvent {

    private String itemId;

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // Puts whatever setItemId stored last; the field is null if it was never called.
        bundle.putString("itemId", itemId);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}

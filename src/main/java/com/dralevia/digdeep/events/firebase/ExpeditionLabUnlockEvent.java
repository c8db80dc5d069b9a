/*
 * Reports a lab unlock to Firebase with the lab id as its single id parameter; getId exposes the
 * same value.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class ExpeditionLabUnlockEvent extends Event implements IFirebaseEvent {
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // setId must run first, because the field is null until then.
        bundle.putString("id", id);
    }

    public void setId(String id) {
        this.id = id;
    }
}

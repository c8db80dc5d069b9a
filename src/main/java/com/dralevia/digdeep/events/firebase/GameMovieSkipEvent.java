/*
 * Signals that a game movie was skipped; it carries no data, so its Firebase parameter bundle is
 * left empty.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;

public class GameMovieSkipEvent extends Event implements IFirebaseEvent {
    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {

    }
}

package com.dralevia.digdeep.events.adjust;

import com.dralevia.digdeep.events.firebase.GameBundle;

/**
 * Implemented by events that are also reported to Adjust, keyed by an event token.
 */
public interface IAdjustEvent {

    /**
     * @return The token that you receive for the event from Adjust
     */
    String getEventToken();

    /**
     *
     * @param bundle {@link GameBundle} that you can put parameters into it
     */
    void getParams(GameBundle bundle);
}

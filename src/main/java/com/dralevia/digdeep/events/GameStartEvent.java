/*
 * Event subtype whose reset override only calls the parent's reset, adding no state of its own.
 */
package com.dralevia.digdeep.events;

public class GameStartEvent extends Event {
    @Override
    public void reset() {
        super.reset();
    }
}

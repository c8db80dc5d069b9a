/*
 * Mini-offer event variant whose getAction override always returns Action.CLICK.
 */
package com.dralevia.digdeep.events.analytics;

public class MiniOfferClickEvent extends AbstractMiniOfferEvent {
    @Override
    public Action getAction() {
        return Action.CLICK;
    }
}

/*
 * Mini-offer event variant whose getAction override always returns Action.REWARD.
 */
package com.dralevia.digdeep.events.analytics;

public class MiniOfferRewardEvent extends AbstractMiniOfferEvent {
    @Override
    public Action getAction() {
        return Action.REWARD;
    }
}

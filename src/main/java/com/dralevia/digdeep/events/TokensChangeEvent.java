/*
 * Event carrying a token change and the resulting total as long values, with no analytics mapping
 * attached.
 */
package com.dralevia.digdeep.events;

public class TokensChangeEvent extends Event {

    private long changeAmount;
    private long finalAmount;

    public long getChangeAmount() {
        return changeAmount;
    }

    public long getFinalAmount() {
        return finalAmount;
    }

    public void setChangeAmount(long changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(long finalAmount) {
        this.finalAmount = finalAmount;
    }
}

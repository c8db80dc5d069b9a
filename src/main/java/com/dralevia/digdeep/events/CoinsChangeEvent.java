/*
 * Event carrying a long change amount and a long final amount. The two are set separately, and
 * nothing here checks that they are consistent.
 */
package com.dralevia.digdeep.events;

public class CoinsChangeEvent extends Event {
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

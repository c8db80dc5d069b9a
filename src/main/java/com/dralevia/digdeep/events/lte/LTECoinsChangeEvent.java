/*
 * Event that holds two long values, a coin change amount and a final amount, which are filled
 * through setters and are zero until set.
 */
package com.dralevia.digdeep.events.lte;

import com.dralevia.digdeep.events.Event;

public class LTECoinsChangeEvent extends Event {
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

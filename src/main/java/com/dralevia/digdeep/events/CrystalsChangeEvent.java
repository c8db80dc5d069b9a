/*
 * Event carrying an int change amount and an int final amount. The two are set separately, and
 * nothing here checks that they are consistent.
 */
package com.dralevia.digdeep.events;

public class CrystalsChangeEvent extends Event {
    private int changeAmount;
    private int finalAmount;

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }
}

/*
 * Event payload describing a warehouse change for one material string, with a change amount and a
 * final amount that are set separately.
 */
package com.dralevia.digdeep.events;

public class WarehouseChangeEvent extends Event {
    /**
     * The class does not work out either amount from the other, so the code that fills the event
     * sets both on their own.
     */
    private int changeAmount;
    private int finalAmount;
    private String material;

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getMaterial() {
        return material;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}

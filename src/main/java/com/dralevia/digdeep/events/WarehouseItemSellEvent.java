/*
 * Event payload pairing a material identifier with an int amount; the amount is not checked, so
 * zero or negative values pass through unchanged.
 */
package com.dralevia.digdeep.events;

public class WarehouseItemSellEvent extends Event {

    private int amount;
    private String materialID;

    public int getAmount() {
        return amount;
    }

    public String getMaterialID() {
        return materialID;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }
}

/*
 * Event that describes a warehouse change for one material: an int delta, the resulting int total
 * and the material name. Each field is zero or null until its setter runs.
 */
package com.dralevia.digdeep.events.lte;

import com.dralevia.digdeep.events.Event;

public class LTEWarehouseChangeEvent extends Event {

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

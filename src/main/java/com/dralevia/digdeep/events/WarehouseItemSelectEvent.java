/*
 * Event payload carrying one material identifier string, which is stored and returned as given.
 */
package com.dralevia.digdeep.events;

public class WarehouseItemSelectEvent extends Event {
     private String materialID;

    public String getMaterialID() {
        return materialID;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }
}

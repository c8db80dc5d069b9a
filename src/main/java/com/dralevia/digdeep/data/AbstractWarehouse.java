/*
 * Holds a player's material counts in a WarehouseUserData and offers spend, add, read and set
 * operations on it. Spending checks first and then calls addMaterial with a negated amount, so a
 * subclass that overrides addMaterial also sees every spend.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.userdata.WarehouseUserData;

public abstract class AbstractWarehouse {

    protected final WarehouseUserData warehouseUserData;

    public AbstractWarehouse(WarehouseUserData warehouseUserData) {
        this.warehouseUserData = warehouseUserData;
    }

    /**
     * Throws when the material has no entry or its stock is below the request; for example, with 5
     * stored, spending 3 leaves 2 and spending 6 throws.
     */
    public void spend(String material, Integer amount) {
        if (!warehouseUserData.getMaterials().containsKey(material)) {
            throw new RuntimeException("Trying to spend material not exist in warehouse");
        }

        int materialAmount = warehouseUserData.getMaterialAmount(material);
        if (materialAmount < amount) {
            throw new RuntimeException("Trying to spend more materials then have in warehouse");
        }

        addMaterial(material, -1 * amount);
    }

    /*
    Should not fire event.
     */
    public void addMaterial(String material, int amount) {
        warehouseUserData.addMaterial(material, amount);
    }

    public int getMaterialAmount(String material) {
        return warehouseUserData.getMaterialAmount(material);
    }

    public ObjectIntMap<String> getMaterials() {
        return warehouseUserData.getMaterials();
    }

    public void setMaterial(String material, int amount) {
        setMaterial(material, amount, true);
    }

    public void setMaterial(String material, int amount, boolean fireChange) {

    }


}

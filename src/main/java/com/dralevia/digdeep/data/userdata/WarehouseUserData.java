/*
 * Keeps owned material counts keyed by material id, where a material with no entry reads as 0.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;

public class WarehouseUserData {
    private ObjectIntMap<String> ownedMaterials;

    public WarehouseUserData() {
        ownedMaterials = new ObjectIntMap<>();
    }

    /**
     * getAndIncrement adds to the current count and uses 0 when the material is new. For example,
     * adding 3 and then 4 gives 7, and a negative amount subtracts.
     */
    public void addMaterial(String material, int amount) {
        ownedMaterials.getAndIncrement(material, 0, amount);
    }

    public int getMaterialAmount(String material) {
        return ownedMaterials.get(material, 0);
    }

    public ObjectIntMap<String> getMaterials() {
        return ownedMaterials;
    }

    public void reset() {
        ownedMaterials.clear();
    }

    /**
     * Overwrites the count instead of adding to it.
     */
    public void setMaterial(String material, int amount) {
        ownedMaterials.put(material, amount);
    }

}

/*
 * Holds a price as a material id and a required amount, both in public mutable fields.
 */
package com.dralevia.digdeep.data.temporary;

public class MaterialPriceData {
    public String material;
    public int amount;

    public MaterialPriceData(String material, int amount) {
        this.material = material;
        this.amount = amount;
    }
}

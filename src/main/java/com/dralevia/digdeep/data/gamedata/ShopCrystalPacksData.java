/*
 * Shop crystal pack read from JSON. Unlike coin packs, the price is a float and the pack carries a
 * product id. All four keys are required.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCrystalPacksData {
    private int amount;
    private float price;
    private String regionName;
    private String productID;


    public ShopCrystalPacksData(JsonValue jsonValue) {
        this.amount = jsonValue.getInt("amount");
        this.price = jsonValue.getFloat("price");
        this.regionName = jsonValue.getString("region");
        this.productID = jsonValue.getString("productID");
    }

    public int getAmount() {
        return amount;
    }

    public float getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    public String getRegionName() {
        return regionName;
    }

}

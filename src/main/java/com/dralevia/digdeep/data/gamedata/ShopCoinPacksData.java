/*
 * Shop coin pack read from JSON: coin amount, price and the texture region to draw it with; all
 * three keys are required.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCoinPacksData {
    private int amount;
    private int price;
    private String regionName;


    public ShopCoinPacksData(JsonValue jsonValue) {
        this.amount = jsonValue.getInt("amount");
        this.price = jsonValue.getInt("price");
        this.regionName = jsonValue.getString("region");
    }

    public int getAmount() {
        return amount;
    }

    public int getPrice() {
        return price;
    }

    public String getRegionName() {
        return regionName;
    }
}

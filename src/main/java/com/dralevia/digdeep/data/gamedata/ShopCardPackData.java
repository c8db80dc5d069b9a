/*
 * Describes a shop card pack. It is either built from JSON with per-rarity card counts and a
 * price, or built empty as a "custom_pack" whose counts and coins are set later. Coins and the
 * wildcard flag never come from JSON; they are set only through setters. getAllRewardsCount treats
 * any coins as one extra reward.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ShopCardPackData {

    private String id;
    private String skin;

    private int coins;
    private int commonCardsCount;
    private int rareCardsCount;
    private int epicCardsCount;

    private int allCardsCount;
    private int price;

    private boolean wildcard = false;

    /**
     * Custom pack with no cards, zero price and skin "skin_1".
     */
    public ShopCardPackData() {
        this.id = "custom_pack";
        this.skin = "skin_1";
    }

    public ShopCardPackData(int allCardsCount) {
        this.id = "custom_pack";
        this.skin = "skin_1";
        this.allCardsCount = allCardsCount;
    }

    public ShopCardPackData(JsonValue jsonData) {
        this.id = jsonData.getString("id");
        this.skin = jsonData.getString("skin");
        this.price = jsonData.getInt("price");

        // Every child of "reward" adds to the total, even names other than common, rare or epic.
        // For example, {common: 3, rare: 1, gold: 2} gives common 3, rare 1 and total 6.
        for (JsonValue r : jsonData.get("reward")) {

            if(r.name.equals("common")) {
                commonCardsCount = r.asInt();
            } else if(r.name.equals("rare")) {
                rareCardsCount = r.asInt();
            } else if(r.name.equals("epic")) {
                epicCardsCount = r.asInt();
            }

            this.allCardsCount += r.asInt();
        }
    }

    public int getAllCardsCount() {
        return allCardsCount;
    }

    public int getCoins() {
        return coins;
    }

    public int getCommonCardsCount() {
        return commonCardsCount;
    }

    public int getEpicCardsCount() {
        return epicCardsCount;
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getRareCardsCount() {
        return rareCardsCount;
    }

    public String getSkin() {
        return skin;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    public void setAllCardsCount(int allCardsCount) {
        this.allCardsCount = allCardsCount;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * One-way switch: nothing resets the flag to false.
     */
    public void setToWildcard() {
        this.wildcard = true;
    }

    /**
     * Cards count one each, and any positive coin amount counts as a single reward. For example, 5
     * cards and 100 coins give 6.
     */
    public int getAllRewardsCount() {
        int count = allCardsCount;
        if(coins > 0) count += 1;
        return count;
    }
}

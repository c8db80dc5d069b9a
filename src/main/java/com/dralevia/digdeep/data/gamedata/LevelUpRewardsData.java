/*
 * Builds one level-up reward from a JSON object: the level number, a BundleData that holds coins,
 * crystals, tokens, materials and masters, and an optional card pack. The amount getters read
 * through to that bundle, so the bundle is the only store of reward amounts.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.temporary.BundleData;

public class LevelUpRewardsData {

    private short currentLevel;
    private BundleData bundleData;
    public ShopCardPackData cardPackData;

    public LevelUpRewardsData(JsonValue data) {
        // No default is given here, so the JSON must contain "currentLevel"; the three currency
        // keys below fall back to 0 when absent.
        currentLevel = data.getShort("currentLevel");
        bundleData = new BundleData();
        bundleData.setCoins(data.getInt("coins", 0));
        bundleData.setCrystals(data.getInt("crystals", 0));
        bundleData.setTokens(data.getInt("tokens", 0));

        if(data.has("materials")) {
            // Each child's key is the material id and its value is the amount, e.g. {"iron": 5}
            // adds 5 of "iron"; masters below follow the same shape.
            for(JsonValue materialJson : data.get("materials")) {
                bundleData.addMaterial(materialJson.name, materialJson.asInt());
            }
        }

        if(data.has("masters")) {
            for(JsonValue masterJson : data.get("masters")) {
                bundleData.addMaster(masterJson.name(), masterJson.asInt());
            }
        }
        // With no "cardPack" key the field stays null, so getCardPackData can return null.
        if(data.has("cardPack")) {
            cardPackData = new ShopCardPackData(data.get("cardPack"));
        }
    }

    public BundleData getBundleData() {
        return bundleData;
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }

    public long getCoins() {
        return bundleData.getCoins();
    }

    public int getCrystals() {
        return bundleData.getCrystals();
    }

    public short getCurrentLevel() {
        return currentLevel;
    }

    public ObjectMap<String, Integer> getMasters() {
        return bundleData.getMasters();
    }

    public ObjectMap<String, Integer> getMaterials() {
        return bundleData.getMaterials();
    }

    public int getTokens() {
        return bundleData.getTokens();
    }
}

/*
 * Holds one building booster: id, title, description, duration, multiplier, a gem price and a
 * token price, plus the key prefix used for its title key. The two prices decide which purchase
 * path applies, and the is-methods read them.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class BuildingBoosterData {

    private String id;
    private float multiplier;
    private int duration;
    private int gemPrice;

    private String title;
    private String description;
    private KeyPrefix prefix;
    private int tokenPrice;

    /**
     * Leaves every field at its Java default, so both prices are 0 and isFreeWithVideoAd reports
     * true.
     */
    public BuildingBoosterData () {

    }

    public BuildingBoosterData(JsonValue value, KeyPrefix prefix) {
        id = value.getString("id");
        title = value.getString("title");
        description = value.getString("description");
        // A missing price or token_price defaults to 0, so a booster with neither key counts as
        // free with a video ad.
        gemPrice = value.getInt("price", 0);
        tokenPrice = value.getInt("token_price", 0);
        duration = value.getInt("duration");
        multiplier = value.getFloat("multiplier");
        this.prefix = prefix;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getGemPrice() {
        return gemPrice;
    }

    public String getId() {
        return id;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public LocalizationKey getTitleKey() {
        return LocalizationKey.lookup(prefix, id, TextVariant.TITLE);
    }

    public int getTokenPrice () {
        return tokenPrice;
    }

    /**
     * Only the exact gem price -1 matches here; that value fails isGem, which needs a price above
     * 0.
     */
    public boolean isFree() {
        return gemPrice == -1;
    }

    public boolean isFreeWithVideoAd() {
        return gemPrice == 0 && tokenPrice == 0;
    }

    public boolean isGem () {
        return getGemPrice() > 0;
    }

    public boolean isToken () {
        return getTokenPrice() > 0;
    }
}

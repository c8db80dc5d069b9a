/*
 * Read-only record for an office paper item, built from one JSON node. Title and description text
 * are not served from the stored strings; the getters build localization keys from the id under
 * the OFFICE prefix.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.utils.Rarity;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class OfficePaperData {

    private Rarity rarity;
    private final String id;
    private final int price;
    private final String title;
    private final String description;
    private final String region;

    public OfficePaperData(JsonValue jsonValue) {
        this.id = jsonValue.getString("id");
        this.title = jsonValue.getString("title");
        this.description = jsonValue.getString("description");
        this.region = jsonValue.getString("region");
        // The price comes from the "hc_price" key, not "price".
        this.price = jsonValue.getInt("hc_price");

        // Rarity stays null if the "rarity" string matches no Rarity name; if several match, the
        // last one wins.
        for (Rarity r : Rarity.values()) {
            if(r.getName().equals(jsonValue.getString("rarity"))) {
                this.rarity = r;
            }
        }
    }


    public LocalizationKey getDescriptionKey() {
        return LocalizationKey.lookup(KeyPrefix.OFFICE, id, TextVariant.DESC);
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public String getRegion() {
        return region;
    }


    public LocalizationKey getTitleKey() {
        return LocalizationKey.lookup(KeyPrefix.OFFICE, id, TextVariant.TITLE);
    }
}

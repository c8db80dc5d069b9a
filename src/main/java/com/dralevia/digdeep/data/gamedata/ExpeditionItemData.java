package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.enums.Rarity;

/**
 * Item fields are read from one JSON node in the constructor and can only be read afterwards, not
 * changed.
 */
public class ExpeditionItemData {
    private String id;
    private String title;
    private Rarity rarity;
    private String region;
    private String description;

    public ExpeditionItemData(JsonValue detailValue) {
        this.id = detailValue.getString("id");
        this.title = detailValue.getString("title");
        this.description = detailValue.getString("description");
        this.region = detailValue.getString("region");
       // If no rarity name equals the rarity text, rarity stays null, and if names repeat the last
       // match wins.
       for (Rarity value : Rarity.values()) {
            if (value.getName().equals(detailValue.getString("rarity"))) {
                rarity = value;
            }
       }
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public String getRegion() {
        return region;
    }

    public String getTitle() {
        return title;
    }
}

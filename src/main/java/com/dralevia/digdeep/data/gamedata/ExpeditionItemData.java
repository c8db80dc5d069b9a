/*
 * Reads an item's id, title, description, region and rarity from a detail value once at
 * construction; after that, only getters expose them.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.t;
import com.dralevia.digdeep.enums.Rarity;

public class ExpeditionItemData {
    private String id;
    private String title;
    private Rarity rarity;
    private String region;
    private String description;

    public ExpeditionItemData(t detailValue) {
        this.id = detailValue.K("id");
        this.title = detailValue.K("title");
        this.description = detailValue.K("description");
        this.region = detailValue.K("region");
       // With no matching Rarity name the field keeps its default null, since there is no fallback
       // here; detailValue.K("rarity") is read again for every constant.
       for (Rarity value : Rarity.values()) {
            if (value.getName().equals(detailValue.K("rarity"))) {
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

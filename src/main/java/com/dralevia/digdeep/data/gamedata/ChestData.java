/*
 * Holds one chest read from JSON: id, title, price, description and the region names for its
 * closed and opened states. No key has a default, so a missing key makes the constructor throw.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class ChestData {
    private String id;
    private String title;
    private int price;
    private String description;
    private String closedRegion;
    private String openedRegion;

    public ChestData(JsonValue value) {
        id = value.getString("id");
        title = value.getString("title");
        price = value.getInt("price");
        description = value.getString("description");
        // These keys use hyphens, as in region-closed, unlike the underscore keys in other data
        // classes.
        closedRegion = value.getString("region-closed");
        openedRegion = value.getString("region-opened");
    }

    public String getClosedRegion() {
        return closedRegion;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getOpenedRegion() {
        return openedRegion;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}

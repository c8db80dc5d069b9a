/*
 * Holds one bunker floor and its craftable items; BunkerBuildingData fills the public fields and
 * passes each item's JSON to addItem. Each item keeps its ingredients both as an ordered name list
 * and as a name-to-count map.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class BunkerFloorData {
    public String id;
    public String title;
    public int unlockLevel;
    public String rendering;
    public String iconRegion;
    public String animation;

    public void addItem(JsonValue itemValue) {
        BunkerFloorItemData newItem = new BunkerFloorItemData();
        newItem.id = itemValue.getString("id");
        newItem.duration = itemValue.getInt("duration");
        // Each ingredient child's key is its name and its integer value is the count; a repeated
        // name appears twice in the list, while the map keeps the last count.
        for(JsonValue ingredient: itemValue.get("ingredients")) {
            newItem.ingredientsList.add(ingredient.name);
            newItem.ingredientsMap.put(ingredient.name, ingredient.asInt());
        }

        items.add(newItem);
    }

    public Array<BunkerFloorItemData> items = new Array<>();

    public static class BunkerFloorItemData {
        public String id;
        public final ObjectIntMap<String> ingredientsMap = new ObjectIntMap<>();
        private final Array<String> ingredientsList = new Array<>();
        public int duration;

    }

    public LocalizationKey getFloorTitleKey() {
        return LocalizationKey.lookup(KeyPrefix.BUNKER, id, TextVariant.TITLE);
    }
}

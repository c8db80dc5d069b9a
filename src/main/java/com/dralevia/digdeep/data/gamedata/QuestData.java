/*
 * Wraps one quest entry: an integer id, a type string, and the raw "customData" node, which is
 * kept as JSON for whoever handles that quest type.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class QuestData {
    private final JsonValue cuatomData;
    private int id;
    private String type;

    public QuestData(JsonValue jsonData) {
        // JsonValue.get returns null when "customData" is absent, so the getter can return null.
        this.cuatomData = jsonData.get("customData");
        this.id = jsonData.getInt("id");
        this.type = jsonData.getString("type");
    }

    public JsonValue getCuatomData() {
        return cuatomData;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}

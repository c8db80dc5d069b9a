/*
 * One radio log entry read from JSON; a missing title becomes an empty string, while id and text
 * are required.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class RadioLogData {
    public int id;
    public String title;
    public String text;

    public RadioLogData(JsonValue jsonData) {
        this.id = jsonData.getInt("id");
        this.title = jsonData.getString("title", "");
        this.text = jsonData.getString("text");
    }
}

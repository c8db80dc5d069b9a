/*
 * Describes one background layer read from JSON: id, name, spine reference, animation names in
 * listed order, an x/y position and a separate worldX. Names map to indexes and back through the
 * same array, so the JSON order fixes each index.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

public class BgData {

    private int id;
    private String name;
    private String spine;
    private Vector2 pos = new Vector2();
    private Array<String> animations = new Array<>();

    public BgData(JsonValue value) {
        id = value.getInt("id");
        name = value.getString("name");
        spine = value.getString("spine");
        for (JsonValue aniName : value.get("animations")) {
            animations.add(aniName.asString());
        }
        JsonValue positionXY = value.get("position");
        pos.set(positionXY.getFloat("x"), positionXY.getFloat("y"));
        worldX = positionXY.getFloat("worldX");
    }

    public float worldX;

    /**
     * Compares names with equals rather than identity and returns -1 for an unknown name.
     */
    public int getAnimIndex(String name) {
        return animations.indexOf(name, false);
    }

    public String getAnimName(int index) {
        return animations.get(index);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored vector itself, so a caller that changes it changes this data.
     */
    public Vector2 getPosition() {
        return pos;
    }

    public String getSpine() {
        return spine;
    }
}

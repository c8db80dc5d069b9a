/*
 * A research entry read from JSON. It registers itself as an unlockable, then reads text, unlock
 * level, ingredient amounts and icon names. Its index is not in the JSON; the owning loader sets
 * it afterwards through setIndex.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

import app.context.GameApp;

public class ResearchData implements IUnlockable {

    private String id;
    private String title;
    private String text;
    private ObjectIntMap<String> ingredientsMap = new ObjectIntMap<>();
    private int unlockLevel;
    private String textureRegion;
    private String smallIcon;
    private int index;

    public ResearchData(JsonValue jsonValue) {
        // Registration precedes parsing, so the registry holds this object before its id is set.
        GameApp.getInstance().getGameData().registerUnlockable(this);

        this.id = jsonValue.getString("id");
        this.title = jsonValue.getString("title");
        this.text = jsonValue.getString("text");
        this.unlockLevel = jsonValue.getInt("unlockLevel");

        // "ingredients" is an object: each child's name is an ingredient id and its value an
        // integer amount, e.g. {"iron": 3} maps iron to 3.
        for (JsonValue ingredient : jsonValue.get("ingredients")) {
            ingredientsMap.put(ingredient.name, ingredient.asInt());
        }

        this.textureRegion = jsonValue.getString("region");
        // Falls back to "ui-bar-icon" when "small_icon" is absent.
        this.smallIcon = jsonValue.getString("small_icon", "ui-bar-icon");
    }


    public int getIndex() {
        return index;
    }

    /**
     * Expected to be the entry's position in the research file, as assigned by
     * OfficeBuildingData's loader.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Object getData(Class context) {
        return UnlockableUtils.getData(this, context);
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Type type() {
        return Type.RESEARCH;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ObjectIntMap<String> getIngredientsMap() {
        return ingredientsMap;
    }

    public String getTextureRegion() {
        return textureRegion;
    }

    public String getId() {
        return id;
    }

    public String getSmallIcon() {
        return smallIcon;
    }
}

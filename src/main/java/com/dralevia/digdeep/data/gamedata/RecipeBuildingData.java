/*
 * Definition of a recipe-producing building. It takes its id, type and unlock level from the
 * caller and the rest from JSON. The constructor registers the building, then parses upgrade
 * levels, production slots and purchasable boosters, each in file order. The number of slots is
 * what getSlotIndexCount reports.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.digdeep.data.ISlottable;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

import app.locale.KeyPrefix;

import app.context.GameApp;

public class RecipeBuildingData implements IUnlockable, ISlottable {

    private final String id;
    private final IUnlockable.Type type;
    private final int unlockLevel;
    int ordinal;


    Array<LevelData> levels = new Array<>();
    Array<SlotData> slots = new Array<>();

    OrderedMap<String, BuildingBoosterData> boosters = new OrderedMap<>();

    public RecipeBuildingData (String id, JsonValue jsonData, IUnlockable.Type type, int unlockLevel) {
        this.id = id;
        // Registration follows the id assignment but comes before ordinal, type and unlockLevel
        // are set.
        GameApp.getInstance().getGameData().registerUnlockable(this);

        this.ordinal = jsonData.getInt("ordinal");
        this.type = type;
        this.unlockLevel = unlockLevel;

        for (JsonValue levelJson : jsonData.get("levels")) {
            LevelData levelData = new LevelData();
            // A level's crystal price is read from "price"; its coin price comes from "coinPrice".
            levelData.crystalPrice = levelJson.getInt("price");
            levelData.coinPrice = levelJson.getInt("coinPrice");
            levelData.multiplier = levelJson.getFloat("multiplier");
            levelData.playerUnlockLevel = levelJson.getInt("playerLevel");
            levels.add(levelData);
        }

        for (JsonValue slotJson : jsonData.get("slots")) {
            SlotData slotData = new SlotData();
            slotData.price = slotJson.getInt("price");
            slotData.duration = slotJson.getInt("duration");
            // Slot unlock levels use the snake_case key "unlock_level", unlike the camelCase keys
            // of levels.
            slotData.unlockLevel = slotJson.getInt("unlock_level");
            slots.add(slotData);
        }

        // Boosters are keyed by their own id with the BUILDING localization prefix. A repeated id
        // replaces the earlier booster.
        for (JsonValue iapJson : jsonData.get("boosters")) {
            BuildingBoosterData boosterData = new BuildingBoosterData(iapJson, KeyPrefix.BUILDING);
            boosters.put(boosterData.getId(), boosterData);
        }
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
    public IUnlockable.Type type() {
        return type;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    @Override
    public int getSlotIndexCount() {
        return slots.size;
    }

    /**
     * One upgrade level: crystal and coin costs, a production multiplier, and the player level it
     * needs.
     */
    static class LevelData {
        int crystalPrice;
        int coinPrice;
        float multiplier;
        public int playerUnlockLevel;
    }

    static class SlotData {
        int price;
        int duration;
        int unlockLevel;
    }

}

/*
 * Definition of the station building and its station lines, read from JSON. Both the building and
 * each line register themselves with the game data when they are constructed. The building uses
 * the fixed id "station_building", while lines take their ids from the JSON.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

import app.context.GameApp;

public class StationBuildingData implements IUnlockable {

    int ordinal;
    int unlockLevel;

    public Array<StationLineData> stationsLines = new Array<>();

    public StationBuildingData(JsonValue jsonData) {
        GameApp.getInstance().getGameData().registerUnlockable(this);


        unlockLevel = jsonData.getInt("unlockLevel");
        ordinal = jsonData.getInt("ordinal");

        // Each line is registered inside its constructor and only filled in afterwards. The lines
        // keep the JSON order of "stationLines".
        for (JsonValue slineJson : jsonData.get("stationLines")) {
            StationLineData stationLineData = new StationLineData();
            stationLineData.id = slineJson.getString("id");
            stationLineData.title = slineJson.getString("title");
            stationLineData.unlockLevel = slineJson.getInt("unlockLevel");
            stationLineData.duration = slineJson.getInt("duration");
            // Reward amount, ad multiplier and refill price use snake_case keys ("reward_amount",
            // "ad_multiplier", "refill_price").
            stationLineData.rewardAmount = slineJson.getInt("reward_amount");
            stationLineData.adMultiplier = slineJson.getFloat("ad_multiplier");
            stationLineData.refill_price = slineJson.getInt("refill_price");
            stationLineData.rendering = slineJson.getString("rendering");
            stationsLines.add(stationLineData);
        }
    }

    @Override
    public Object getData(Class context) {
        return UnlockableUtils.getData(this, context);
    }

    @Override
    public String id() {
        return "station_building";
    }

    @Override
    public IUnlockable.Type type() {
        return IUnlockable.Type.STATION_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    /**
     * Static nested class, so lines hold no reference to their building; type() marks them as
     * STATION_LINE.
     */
    public static class StationLineData implements IUnlockable {

        String id;
        String title;
        int unlockLevel;
        int duration;
        public String rendering;
        public int rewardAmount;
        public float adMultiplier;
        public int refill_price;

        public StationLineData () {
            GameApp.getInstance().getGameData().registerUnlockable(this);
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
            return IUnlockable.Type.STATION_LINE;
        }

        @Override
        public int unlockLevel() {
            return unlockLevel;
        }
    }
}

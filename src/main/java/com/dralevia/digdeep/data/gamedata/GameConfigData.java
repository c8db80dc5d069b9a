/*
 * Holds global tuning numbers read from the config JSON: drilling time, station ad skip time,
 * crystal-to-coin rate, office lab skip time and the maximum boost multiplier. All five keys are
 * required.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;

public class GameConfigData {

    /**
     * The first three fields are package-private and not final, so classes in this package can
     * change them after loading; the last two are final.
     */
    int drillingTime;

    int stationAdSkipTime;

    float crystalToCoin;

    private final int officeLabSkipTime;
    private final int maxBoostMultiplier;

    public GameConfigData(JsonValue value) {
        drillingTime = value.getInt("drillingTime");
        stationAdSkipTime = value.getInt("stationAdSkipTime");
        crystalToCoin = value.getFloat("crystalToCoin");
        officeLabSkipTime = value.getInt("officeLabSkipTime");
        maxBoostMultiplier = value.getInt("maxBoostMultiplier");
    }

    public float getCrystalToCoin() {
        return crystalToCoin;
    }

    public int getDrillingTime() {
        return drillingTime;
    }

    public int getMaxBoostMultiplier() {
        return maxBoostMultiplier;
    }

    public int getOfficeLabSkipTime() {
        return officeLabSkipTime;
    }

    public int getStationAdSkipTime() {
        return stationAdSkipTime;
    }
}

/*
 * Pairs a level with a float multiplier, read from the level and multiplier keys of a detail
 * value, and both can be changed later through setters.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.t;

public class RecipeBuildingMultiplierData {
    private int level;
    private float multiplier;

    public RecipeBuildingMultiplierData(t detailValue) {
        level = detailValue.F("level");
        multiplier = detailValue.D("multiplier");
    }

    public int getLevel() {
        return level;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }
}

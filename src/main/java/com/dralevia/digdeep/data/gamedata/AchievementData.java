/*
 * Holds one achievement parsed from a JSON node: its numeric id, type, unlock level, the raw
 * customData node and a reward bundle. The constructor reads everything at once, and getTextKey
 * derives the title key from the id on each call.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.temporary.BundleData;

import java.util.Iterator;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class AchievementData {

    private int id;
    private String type;
    private com.badlogic.gdx.utils.JsonValue cuatomData;
    private BundleData rewardBundle;


    private int unlockLevel;

    /**
     * id, unlock_level and type are required, and reading them throws when they are absent;
     * customData is kept as the raw node and is null when missing.
     */
    public AchievementData(JsonValue value) {
        cuatomData = value.get("customData");
        id = value.getInt("id");
        unlockLevel = value.getInt("unlock_level");
        type = value.getString("type");
        // The bundle is created before the optional keys are read, so it exists even when no
        // reward keys are present.
        rewardBundle = new BundleData();
        if (value.has("coins")) {
            rewardBundle.setCoins(value.getInt("coins"));
        }
        if (value.has("crystals")) {
            rewardBundle.setCrystals(value.getInt("crystals"));
        }
        if (value.has("masters")) {
            // Each child of masters passes its key and its integer value to addMaster.
            Iterator<JsonValue> iterator = value.get("masters").iterator();
            while (iterator.hasNext()) {
                JsonValue next = iterator.next();
                rewardBundle.addMaster(next.name(), next.asInt());
            }
        }
    }

    public JsonValue getCuatomData() {
        return cuatomData;
    }

    public int getId() {
        return id;
    }

    public BundleData getRewardBundle() {
        return rewardBundle;
    }

    public LocalizationKey getTextKey() {
        // The int id is concatenated to a string before the lookup, so 7 becomes "7".
        return LocalizationKey.lookup(KeyPrefix.ACHIEVEMENT, id+"", TextVariant.TITLE);
    }

    public String getType() {
        return type;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }
}

/*
 * Reads a target from custom data "amount" and a material id from "material_id"; init applies only
 * the base check for an achievement that is already completed.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;

public class CraftMaterialAchievement extends AbstractAchievement {

    private final String materialID;

    public CraftMaterialAchievement(AchievementData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
        materialID = data.getCuatomData().getString("material_id");
    }

    @Override
    public void init() {

        super.init();
    }
}

/*
 * Boosts production of every slot in the building where the master is placed, each by the master's
 * value. Whether it may execute is decided by the inherited ABuildingBoostSkill rules.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.ABuildingBoostSkill;

import app.context.GameApp;

public class BuildingBoostSkill extends ABuildingBoostSkill {

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {

        String buildingId = skillReporter.getManagerBuilding2();
        // With a slot count of 3 this reports keys for slots 0, 1 and 2; a count of zero reports
        // nothing.
        int slotCount = GameApp.getInstance().getGameData().getSlotCountForISlottableBuilding(buildingId);
        for(int i = 0; i < slotCount; i++) {
            skillReporter.boost(SkillKeys.buildingSlotProduction.of(buildingId, i), getValue(skillReporter.getMasterId()));
        }
    }
}

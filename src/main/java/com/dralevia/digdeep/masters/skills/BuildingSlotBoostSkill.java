/*
 * Boosts production of the one building slot the master occupies, by the master's value.
 * Eligibility is inherited from ABuildingBoostSkill, and the factory item subclasses narrow it
 * further.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.ABuildingBoostSkill;

/**
 * Boost production of slot in building
 */
public class BuildingSlotBoostSkill extends ABuildingBoostSkill {

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {

        String buildingId = skillReporter.getManagerBuilding2();
        // Building and slot both come from the reporter, so the boosted key always matches the
        // master's own position.
        int slot = skillReporter.getManagerSlot2();
        skillReporter.boost(SkillKeys.buildingSlotProduction.of(buildingId, slot), getValue(skillReporter.getMasterId()));
    }
}

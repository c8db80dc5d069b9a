/*
 * Boosts the master's own slot production, with two limits: the building must not be an office
 * lab, and no boost may already be recorded for that slot under this master's id. canExecute
 * checks the lab list first. It then sums this master's entries in the detailed boost map for the
 * slot key and executes only when that sum is zero.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.ABuildingBoostSkill;

import app.context.GameApp;

public class OtherSlotBoostSkill extends ABuildingBoostSkill {

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        // cant work in office labs
        String building = skillManager.getManagerBuilding(id);
        // A building whose id matches any office lab's id disqualifies the master; with no office
        // controller this check is skipped.
        if(building != null && GameApp.getInstance().getOfficeBuildingController() != null) {
            for(OfficeLabBuildingController controller : GameApp.getInstance().getOfficeBuildingController().getOfficeLabs()) {
                if(building.equals(controller.getID())) {
                    return false;
                }
            }
        }


        int slot = skillManager.getManagerSlot(id);
        if(building == null || slot < 0) return false;
        // The outcome depends on boosts already reported into the detailed map for this slot key.
        Array<SkillManager.BoostEntry> boostEntries = skillManager.getDetailedMap().get(SkillKeys.buildingSlotProduction.of(building, slot));
        float boost = 0;
        if(boostEntries != null  && boostEntries.size > 0) {
            for(SkillManager.BoostEntry entry : boostEntries) {
                if(entry.masterId.equals(id)) {
                    boost += entry.value;
                }
            }
        }
        // Entries from other masters are ignored; if this master's own entries are +5 and -5, the
        // sum is 0 and it still executes.
        if(boost != 0) return false;
        return true;
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        String buildingId = skillReporter.getManagerBuilding2();
        int slot = skillReporter.getManagerSlot2();
        skillReporter.boost(SkillKeys.buildingSlotProduction.of(buildingId, slot), getValue(skillReporter.getMasterId()));
    }
}

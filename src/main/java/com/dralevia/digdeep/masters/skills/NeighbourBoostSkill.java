/*
 * Boosts production of the slots directly beside the master's slot in its building, when those
 * slots hold a manager. canExecute requires a building and a slot of zero or more.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import app.context.GameApp;

/**
 * Boosts the occupied slots next to the manager's slot
 */
public class NeighbourBoostSkill extends AbstractSkill {

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        String building = skillManager.getManagerBuilding(id);
        if (building == null) return false;
        int slot = skillManager.getManagerSlot(id);
        return slot >= 0;
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        String building = skillReporter.getManagerBuilding2();
        int slot = skillReporter.getManagerSlot2();
        // The slot count bounds the right neighbour: with 4 slots and the master in slot 3, slot 4
        // is out of range and is not boosted.
        int slotCountForISlottableBuilding = GameApp.getInstance().getGameData().getBuildingsData().getSlotCountForISlottableBuilding(building);



        String left = skillReporter.getManagerAt2(building, slot - 1);
        String right = skillReporter.getManagerAt2(building, slot + 1);

        // Each side needs both an in-range index and a non-null manager; for slot 0, slot -1 fails
        // the bound whatever the lookup returns.
        if (slot - 1 >= 0 && left != null) {
            // boost left
            skillReporter.boost(SkillKeys.buildingSlotProduction.of(building, slot - 1), getValue(skillReporter.getMasterId()));
        }
        if (slot + 1 < slotCountForISlottableBuilding && right != null) {
            // boost right
            skillReporter.boost(SkillKeys.buildingSlotProduction.of(building, slot + 1), getValue(skillReporter.getMasterId()));
        }
    }
}

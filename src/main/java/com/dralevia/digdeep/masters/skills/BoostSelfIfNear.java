/*
 * Boosts the production of the master's own building slot when the configured card sits directly
 * to its left or right. canExecute requires a building and a slot of zero or more before execute
 * reads both neighbours.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

public class BoostSelfIfNear extends AbstractSkill {

    private String cardToCheck;

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        String building = skillManager.getManagerBuilding(id);
        if (building == null) return false;
        int slot = skillManager.getManagerSlot(id);
        return slot >= 0;
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        cardToCheck = args.getChildByName("card").getText();
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        String building = skillReporter.getManagerBuilding2();
        int slot = skillReporter.getManagerSlot2();

        String left = skillReporter.getManagerAt2(building,slot-1);
        String right = skillReporter.getManagerAt2(building,slot+1);

        // The two checks are independent: if the card fills both neighbouring slots, the full
        // value is reported twice against the same key.
        if(left != null && left.equals(cardToCheck)) {
            // The key uses the master's own building and slot, not the neighbour's, so the
            // master's slot is what gets boosted.
            skillReporter.boost(SkillKeys.buildingSlotProduction.of(building, slot), getValue(skillReporter.getMasterId()));
        }
        if(right != null && right.equals(cardToCheck)) {
            skillReporter.boost(SkillKeys.buildingSlotProduction.of(building, slot), getValue(skillReporter.getMasterId()));
        }
    }
}

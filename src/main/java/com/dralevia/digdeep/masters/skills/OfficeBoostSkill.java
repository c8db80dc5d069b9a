/*
 * Boosts the office key for the master's slot, only when an office building controller exists and
 * the master's building is one of its labs.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import app.context.GameApp;

public class OfficeBoostSkill extends AbstractSkill {
    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        if (GameApp.getInstance().getOfficeBuildingController() == null) return false;
        String building = skillManager.getManagerBuilding(id);
        if (building == null) return false;
        if(GameApp.getInstance().getOfficeBuildingController() == null) return false;
        return GameApp.getInstance().getOfficeBuildingController().containsLab(building);
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        // The master's slot becomes the office key's parameter, e.g. a master in slot 2 boosts
        // office key 2.
        int slot = skillReporter.getManager().getManagerSlot(skillReporter.getMasterId());

        skillReporter.boost(SkillKeys.office.of(slot), getValue(skillReporter.getMasterId()));
    }
}

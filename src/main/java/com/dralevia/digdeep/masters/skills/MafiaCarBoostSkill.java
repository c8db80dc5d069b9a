/*
 * Passive skill that reports the master's value against the single parameterless mafia car key; it
 * has no configuration of its own.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

/**
 * Boost the mafia car
 */
public class MafiaCarBoostSkill extends APassiveSkill {
    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        // Boost the mafia car
        skillReporter.boost(SkillKeys.mafiaCar.of(), getValue(skillReporter.getMasterId()));
    }
}

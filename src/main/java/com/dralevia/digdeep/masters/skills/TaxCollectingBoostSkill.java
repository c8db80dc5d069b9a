/*
 * Passive skill that reports the master's value against the single parameterless tax collecting
 * key.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

/**
 * Boost the taxes collection
 */
public class TaxCollectingBoostSkill extends APassiveSkill {
    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        skillReporter.boost(SkillKeys.taxCollecting.of(), getValue(skillReporter.getMasterId()));
    }
}

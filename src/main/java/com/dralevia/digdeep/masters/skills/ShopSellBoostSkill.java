/*
 * Passive skill that reports the master's value against the single parameterless shop sell key.
 */
package com.dralevia.digdeep.masters.skills;

import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

/**
 * boosts the shop sell price
 */
public class ShopSellBoostSkill extends APassiveSkill {
    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        skillReporter.boost(SkillKeys.shopSell.of(), getValue(skillReporter.getMasterId()));
    }
}

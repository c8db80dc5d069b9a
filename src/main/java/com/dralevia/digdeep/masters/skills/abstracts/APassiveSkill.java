/*
 * Marks skills with no condition: canExecute returns true for any master.
 */
package com.dralevia.digdeep.masters.skills.abstracts;

import com.dralevia.digdeep.masters.SkillManager;

public abstract class APassiveSkill extends AbstractSkill {
	@Override
	public boolean canExecute(SkillManager skillManager, String masterId) {
		return true;
	}
}

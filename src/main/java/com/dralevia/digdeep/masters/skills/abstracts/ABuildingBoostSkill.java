/*
 * Boosts production of the building slot a master manages, optionally only for buildings carrying
 * a configured tag. configure reads the tag from XML. canExecute decides from the master's current
 * building and slot whether the skill applies, and execute then adds the skill's value to that
 * building slot's production key.
 */
package com.dralevia.digdeep.masters.skills.abstracts;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import app.context.GameApp;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.SkillKeys;

public abstract class ABuildingBoostSkill extends AbstractSkill {
	/**
	 * Never null after configure: a missing buildingTag element and "*" both store the empty
	 * string.
	 */
	private String buildingTag; //Filter by class/building tag, empty means any building

	@Override
	public boolean canExecute(SkillManager skillManager, String masterId) {
		String managerBuilding = skillManager.getManagerBuilding(masterId);
		int managerSlot = skillManager.getManagerSlot(masterId);
		if(managerBuilding == null) return false;
		Array<String> tags = GameApp.getInstance().getGameScreen().getBuildingTagsById(managerBuilding);

		// an untagged boost never applies to office labs; the check is skipped while there is no office yet
		if(buildingTag.isEmpty()) {
			if(GameApp.getInstance().getOfficeBuildingController() != null) {
				for (OfficeLabBuildingController labBuildingController : GameApp.getInstance().getOfficeBuildingController().getOfficeLabs()) {
					if (managerBuilding.equals(labBuildingController.getID())) {
						return false;
					}
				}
			}
		}

		// Tags are compared with equals, not identity, because the second argument is false.
		if(!buildingTag.isEmpty() && !tags.contains(buildingTag, false)) return false;

		// Only non-negative manager slots let the skill apply.
		return managerSlot >= 0;
	}


	@Override
	protected void configure(XmlReader.Element data) {
		super.configure(data);
		if(data.hasChild("buildingTag")) {
			buildingTag = data.getChildByName("buildingTag").getText();
			if(buildingTag.equals("*")) {
				buildingTag = "";
			}
		} else {
			buildingTag = "";
		}
	}

	@Override
	public void execute(SkillManager.SkillReporter skillReporter) {
		String buildingId = skillReporter.getManagerBuilding2();
		int managerSlot = skillReporter.getManagerSlot2();
		// The amount comes from getValue, so it is scaled by the master's multiplier when the
		// skill names one, and the same skill can give different masters different boosts.
		skillReporter.boost(SkillKeys.buildingSlotProduction.of(buildingId, managerSlot), getValue(skillReporter.getMasterId()));
	}

	public String getBuildingTag() {
		return buildingTag;
	}
}

/*
 * Passive skill that boosts the underground key of one configured building. When no buildingId is
 * given, or it is "*", it boosts every inner building in the game data instead.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

import app.context.GameApp;

/**
 * Boost some or all underground buildings
 */
public class UndergroundBuildingBoostSkill extends APassiveSkill {

    private String buildingId;

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        if(args.hasChild("buildingId")) {
            buildingId = args.getChildByName("buildingId").getText();
            // "*" and a missing child end up with the same value, which execute's isEmpty check
            // reads as boosting all buildings.
            if(buildingId.equals("*")) buildingId = "";
        } else {
            buildingId = "";
        }
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        if(buildingId.isEmpty()) {
            for(ObjectMap.Entry<String, TelroNorData> telroNor : GameApp.getInstance().getGameData().getInnerBuildings()) {
                // Ids are taken from each entry's data value, not from the map key, and each inner
                // building gets one underground boost.
                skillReporter.boost(SkillKeys.underground.of(telroNor.value.getId()), getValue(skillReporter.getMasterId()));
            }
        } else {
            skillReporter.boost(SkillKeys.underground.of(buildingId), getValue(skillReporter.getMasterId()));
        }
    }

}

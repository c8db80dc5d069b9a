/*
 * Passive skill that applies the same sell boost to every material the game data lists under the
 * configured tag, one itemSell key per material id.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

import app.context.GameApp;

public class ItemTagSellBoostSkill extends APassiveSkill {

    private String itemTag;

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        itemTag = args.getChildByName("itemTag").getText();
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        // The lookup result is iterated directly, so an empty list boosts nothing.
        Array<MaterialData> materials = GameApp.getInstance().getGameData().getMaterialsByTag(itemTag);
        for(MaterialData materialData : materials) {
            skillReporter.boost(SkillKeys.itemSell.of(materialData.getId()), getValue(skillReporter.getMasterId()));
        }
    }
}

/*
 * Passive skill that boosts the item sell key of one configured item. It keeps the value at text
 * parameter 0 and writes the item's material key into index 1 whenever getTextParams is called.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.APassiveSkill;

import app.context.GameApp;

public class ItemSellBoostSkill extends APassiveSkill {

    private String itemId;

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        // Read without a hasChild check, so the XML must provide an item element.
        itemId = args.getChildByName("item").getText();
        textParams = new Object[2];
        textParams[0] = value;
    }

    @Override
    public Object[] getTextParams() {
        textParams[1] = GameApp.getInstance().getGameData().getMaterialById(itemId).getKey();
        return super.getTextParams();
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        skillReporter.boost(SkillKeys.itemSell.of(itemId), getValue(skillReporter.getMasterId()));
    }
}

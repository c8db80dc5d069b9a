/*
 * Boosts the master's own card boost key, but only while the player's owned masters contain the
 * card named in configuration. That condition lives in canExecute, so execute boosts without
 * checking again.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import app.context.GameApp;

public class BoostSelfIfCardUnlockedSkill extends AbstractSkill {

    private String cardToHave;

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        return GameApp.getInstance().getPlayerData().getMasters().containsKey(cardToHave);
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        // Read without a hasChild check, so the XML must provide a card element.
        cardToHave = args.getChildByName("card").getText();
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        skillReporter.boost(SkillKeys.cardBoost.of(skillReporter.getMasterId()), getValue(skillReporter.getMasterId()));
    }

    @Override
    public int getPriority() {
        return 10;
    }
}

/*
 * Configured from XML with either a card id or a tag, this skill adds the master's value to the
 * card boost key of one named card, or of every master that carries the tag. The card wins when
 * both are given. It can always execute and reports priority 10.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import java.util.Locale;

import app.context.GameApp;

public class BoostOtherCardSkill extends AbstractSkill {

    private String cardToBoost;
    private String tagToBoost;

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        // Both children are optional; a missing one leaves its field null, and execute picks its
        // branch by which field is non-null.
        if(args.hasChild("card")) {
            cardToBoost = args.getChildByName("card").getText();
        }
        if(args.hasChild("tag")) {
            tagToBoost = args.getChildByName("tag").getText();
        }
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        if(cardToBoost != null) {
            skillReporter.boost(SkillKeys.cardBoost.of(cardToBoost), getValue(skillReporter.getMasterId()));
        } else if(tagToBoost != null) {
            // The tag text is upper-cased with Locale.US before Tag.valueOf, so a tag written in
            // lower case still matches its constant; text with no matching constant makes valueOf
            // throw IllegalArgumentException.
            Array<MasterData> mastersByTag = GameApp.getInstance().getGameData().getMastersByTag(MasterData.Tag.valueOf(tagToBoost.toUpperCase(Locale.US)));
            // A null list from the lookup means nothing is boosted.
            if(mastersByTag != null) {
                for(MasterData masterData : mastersByTag) {
                    skillReporter.boost(SkillKeys.cardBoost.of(masterData.getId()), getValue(skillReporter.getMasterId()));
                }
            }
        }
    }

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        return true;
    }

    @Override
    public int getPriority() {
        return 10;
    }
}

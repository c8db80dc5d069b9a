/*
 * Boosts a card that sits in a slot next to this master in the same building. canExecute requires
 * the master to be placed in a building at a slot of zero or more. execute then reads the managers
 * at slot-1 and slot+1. Depending on configuration, it boosts the card boost key of the named card
 * if that card is a neighbour, or of each neighbour whose master data carries the configured tag.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import java.util.Locale;

import app.context.GameApp;

public class BoostOtherIfNear extends AbstractSkill {

    private String card;
    private String tag;

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        String building = skillManager.getManagerBuilding(id);
        if (building == null) return false;
        int slot = skillManager.getManagerSlot(id);
        return slot >= 0;
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        if(args.hasChild("card")) {
            card = args.getChildByName("card").getText();
        }
        if(args.hasChild("tag")) {
            tag = args.getChildByName("tag").getText();
        }
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        String building = skillReporter.getManagerBuilding2();
        int slot = skillReporter.getManagerSlot2();

        // For slot 0 the left lookup asks for slot -1; only a non-null result is ever acted on.
        String left = skillReporter.getManagerAt2(building,slot-1);
        String right = skillReporter.getManagerAt2(building,slot+1);

        if(card != null) {
            // The else-if gives the named card at most one boost, even if it sits on both sides.
            if (left != null && left.equals(card)) {
                skillReporter.boost(SkillKeys.cardBoost.of(card), getValue(skillReporter.getMasterId()));
            } else if (right != null && right.equals(card)) {
                skillReporter.boost(SkillKeys.cardBoost.of(card), getValue(skillReporter.getMasterId()));
            }
        }
        else if(tag != null) {
            // Same Locale.US upper-casing as the tag lookup in BoostOtherCardSkill; unknown tag
            // text throws from valueOf.
            MasterData.Tag requiredTag = MasterData.Tag.valueOf(tag.toUpperCase(Locale.US));
            // Left and right are checked independently here, so two tagged neighbours each get a
            // boost. If the same card is on both sides, its key is boosted twice.
            if(left != null) {
                MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(left);
                if(masterData.getTags().contains(requiredTag)) {
                    skillReporter.boost(SkillKeys.cardBoost.of(masterData.getId()), getValue(skillReporter.getMasterId()));
                }
            }
            if(right != null) {
                MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(right);
                if(masterData.getTags().contains(requiredTag)) {
                    skillReporter.boost(SkillKeys.cardBoost.of(masterData.getId()), getValue(skillReporter.getMasterId()));
                }
            }
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }
}

/*
 * Boosts the docks count, either for one configured floor or for every docks line the docks
 * controller currently holds. It can execute only when a docks controller exists, which execute
 * relies on when it reads the lines.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import app.context.GameApp;

public class DocksBoostSkill extends AbstractSkill {

    private int floor;

    {
        // -1 marks that no floor was configured, meaning all lines are boosted.
        floor = -1;
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);
        // Reset before parsing, so configuring again without a floor child falls back to boosting
        // all lines.
        floor = -1;

        if(args.hasChild("floor")) {
            // Integer.parseInt throws NumberFormatException for non-numeric floor text.
            floor = Integer.parseInt(args.getChildByName("floor").getText());
        }
    }

    @Override
    public void execute(SkillManager.SkillReporter skillReporter) {
        if(floor == -1) {
            Array<DocksLineBuildingController> docksLines = GameApp.getInstance().getDocksController().getDocksLines();
            // Lines are keyed by their position in the array: with three lines, docks count keys
            // 0, 1 and 2 are boosted.
            int i = 0;
            for(DocksLineBuildingController buildingController : docksLines) {
                skillReporter.boost(SkillKeys.docksCount.of(i), getValue(skillReporter.getMasterId()));
                i++;
            }
        } else {
            skillReporter.boost(SkillKeys.docksCount.of(floor), getValue(skillReporter.getMasterId()));
        }
    }

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        return GameApp.getInstance().getDocksController() != null;
    }
}

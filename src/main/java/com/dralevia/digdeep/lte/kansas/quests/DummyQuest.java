/*
 * Quest that completes from a DummyQuestEvent whose param matches the "param" string read from the
 * quest's custom data; it needs one matching event.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.DummyQuestEvent;
import com.dralevia.digdeep.events.EventHandler;

public class DummyQuest extends LTEAbstractQuest {

    public static final String BUILD_LTE_FIST_MINE
            = "build_lte_fist_mine";
    public static final String BUILD_LTE_PRODUCTION
            = "build_lte_production";

    private String param;

    public DummyQuest(QuestData questData) {
        super(questData);
        param = questData.getCuatomData().getString("param");
        requiredProgress = 1;

    }

    @EventHandler
    public void onDummyQuestEvent(DummyQuestEvent event){
        // Non-matching events leave progress untouched; a single match reaches the
        // requiredProgress of 1.
        if(event.getParam().equals(param)){
            addProgress(1);
        }
    }
}

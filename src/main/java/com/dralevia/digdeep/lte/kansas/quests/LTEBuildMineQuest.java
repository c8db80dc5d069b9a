/*
 * Quest completed by a single LTEMineAreaBuildEvent for the mine id named "mine" in custom data;
 * its text arguments show that mine's area ordinal, looked up in the current event's mine-area
 * data.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.lte.LTEMineAreaBuildEvent;

import app.context.GameApp;

public class LTEBuildMineQuest extends LTEAbstractQuest {

    private String mineID;

    public LTEBuildMineQuest(QuestData questData) {
        super(questData);

        mineID = questData.getCuatomData().getString("mine");
        requiredProgress = 1;
    }

    /**
     * Resolved on each call through the LTE manager's current event id, so it follows whichever
     * event is active when the text is built.
     */
    private int getAreaOrdinal() {
        return GameApp.getInstance().getGameData().getLTEMineAreasData(GameApp.getInstance().getLteManager().getEventID()).getArea(mineID).getOrdinal();
    }

    @EventHandler
    public void onMineBuild(LTEMineAreaBuildEvent event){
        // Builds of other mine areas are ignored.
        if(event.getMineAreaID().equals(mineID)){
            addProgress(1);
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{getAreaOrdinal()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{getAreaOrdinal()};
    }
}

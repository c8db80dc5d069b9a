/*
 * Completes when the chest whose id is given as chestId in the quest's custom data is opened; one
 * matching open is enough, as the required progress is 1.
 */
package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.OpenChestEvent;

public class OpenChestQuest extends GameAbstractQuest {

    private String chestId = getData().getCuatomData().getString("chestId");

    public OpenChestQuest(QuestData data) {
        super(data);
        requiredProgress = 1L;
    }

    @EventHandler
    public void onChestOpenEvent(OpenChestEvent openChestEvent) {
        // Opening any other chest is ignored.
        if(openChestEvent.getChestID().equals(chestId)) {
            addProgress(1);
        }
    }
}

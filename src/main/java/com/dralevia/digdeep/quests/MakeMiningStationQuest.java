/*
 * Completes on the first mining building deploy-end event in any mine, since the required progress
 * is fixed at 1.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.managers.NavigationManager;

public class MakeMiningStationQuest extends GameAbstractQuest {

    private int amount = getData().getCuatomData().getInt("amount");

    public MakeMiningStationQuest(QuestData data) {
        super(data);
        requiredProgress = 1L;
    }

    @Override
    public boolean isNavigable() {
        // The quest can be navigated to only while the player is not underground.
        return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND;
    }

    @EventHandler
    public void onMiningBuildingCreate (MiningBuildingDeployEndEvent event) {
        // The event's mine id is not checked, so a deploy anywhere completes it.
        addProgress(1);
    }

}

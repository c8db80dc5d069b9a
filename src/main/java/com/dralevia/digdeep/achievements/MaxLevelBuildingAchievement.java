/*
 * Completes once a mining building with the configured building_id passes the getLevel() + 1 == 50
 * test. requiredProgress is 1, so one matching upgrade event finishes it, and init checks the
 * buildings that already exist.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;

import app.context.GameApp;

public class MaxLevelBuildingAchievement extends AbstractAchievement {
    private String buildingID;

    public MaxLevelBuildingAchievement(AchievementData data) {
        super(data);
        requiredProgress = 1;
        buildingID = data.getCuatomData().getString("building_id");
    }

    @Override
    public void init() {
        super.init();
        if (!isCompleted()) {
            for (MiningBuildingController byId : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(buildingID)) {
                // A getLevel() of 49 passes; 48 and 50 do not, because the test is equality.
                if (byId.getLevel() + 1 == 50) {
                    complete();
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent buildingUpgradeEvent) {
         // Events for other mine ids are ignored.
         if(buildingUpgradeEvent.getMineId().equals(buildingID) && buildingUpgradeEvent.getLevel() + 1 == 50) {
             addProgress(1);
         }
    }
}

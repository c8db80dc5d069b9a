/*
 * Adds up amounts from TelroNorCollectEvent for the configured building_id until the custom-data
 * "amount" is reached; init applies only the base check.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;

public class TelroNorCoinAchievement extends AbstractAchievement {

    private final String buildingID;

    public TelroNorCoinAchievement(AchievementData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
        buildingID = data.getCuatomData().getString("building_id");
    }

    @EventHandler
    public void onTelroNorCollectEvent(TelroNorCollectEvent event){
        // Collections from other buildings are ignored.
        if (event.getBuildingId().equals(buildingID)) {
            addProgress(event.getCollectAmount());
        }
    }

    @Override
    public void init() {

        super.init();
    }
}

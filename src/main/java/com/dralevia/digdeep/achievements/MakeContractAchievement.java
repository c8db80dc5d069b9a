/*
 * Completes after the custom-data "amount" of contract starts, and init applies only the base
 * check.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.StartContractEvent;

public class MakeContractAchievement extends AbstractAchievement {
    public MakeContractAchievement(AchievementData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
    }

    @Override
    public void init() {

        super.init();
    }

    @EventHandler
    public void onStartContractEvent(StartContractEvent startContractEvent){
        // Adds one for each event, whatever contract was started.
        addProgress(1);
    }
}

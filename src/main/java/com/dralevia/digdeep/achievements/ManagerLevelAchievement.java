/*
 * Completes when any master reaches the level given as "amount". init scans the saved masters, and
 * each MasterUpgradeEvent adds one to progress and compares the event's level with the target.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.MasterUpgradeEvent;

import app.context.GameApp;

public class ManagerLevelAchievement extends AbstractAchievement {

    public ManagerLevelAchievement(AchievementData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
    }

    @Override
    public void init() {
        super.init();
        if (!isCompleted()) {
            // break limits this to a single complete call, which grants the reward.
            for (MasterUserData master : GameApp.getInstance().getPlayerData().getMasters().values()) {
                if (master.getLevel() >= requiredProgress) {
                    complete();
                    break;
                }
            }
        }
    }

    @EventHandler
    public void onWarehouseItemSellEvent(MasterUpgradeEvent masterUpgradeEvent) {
        addProgress(1);
        // addProgress may already have completed it, so the check prevents a second complete.
        // Example: with a target of 5, an event at level 5 completes it even when progress is 2.
        if (!isCompleted() && masterUpgradeEvent.getLevel() >= requiredProgress) {
            complete();
        }
    }

}

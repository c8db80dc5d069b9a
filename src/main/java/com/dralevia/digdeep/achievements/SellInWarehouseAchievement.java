/*
 * Adds up item amounts from WarehouseItemSellEvent until the custom-data "amount" is reached.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;

public class SellInWarehouseAchievement extends AbstractAchievement {

    public SellInWarehouseAchievement(AchievementData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
    }

    @Override
    public void init() {
        super.init();
    }

    @EventHandler
    public void onWarehouseItemSellEvent(WarehouseItemSellEvent itemSellEvent) {
        // Adds the whole sold amount, so one sale can finish it. Example: target 100, progress 90,
        // a sale of 15 completes it at 105.
        addProgress(itemSellEvent.getAmount());
    }
}

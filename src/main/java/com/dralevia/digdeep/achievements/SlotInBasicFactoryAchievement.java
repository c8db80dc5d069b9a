/*
 * Completes on one slot unlock in smelting_building; init also credits smelting slots that already
 * exist.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.ProductionSlotUnlockEvent;

import app.context.GameApp;

public class SlotInBasicFactoryAchievement extends AbstractAchievement {

    public SlotInBasicFactoryAchievement(AchievementData data) {
        super(data);
        requiredProgress = 1;
    }

    @Override
    public void init() {
        super.init();
        // Skipped while no smelting controller exists.
        if (!isCompleted() && GameApp.getInstance().getSmeltingBuildingController() != null) {
            // Counts slots beyond the first two, since requiredProgress is 1. Four slots give 4 -
            // 1 - 1 = 2, which completes it; one or two slots give a result that the next line
            // clamps to 0.
            int completed = (int) (GameApp.getInstance().getSmeltingBuildingController().getSlots().size - 1 - getRequiredProgress());
            if (completed < 0) {
                completed = 0;
            }
            addProgress(completed);
        }
    }

    @EventHandler
    public void onProductionSlotUnlockEvent(ProductionSlotUnlockEvent event) {
        if (event.getBuildingId().equals("smelting_building")) {
            addProgress(1);
        }
    }

}

/*
 * Completes on one slot unlock in crafting_building; init also credits crafting slots that already
 * exist.
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.ProductionSlotUnlockEvent;

import app.context.GameApp;

public class SlotInAdvancedFactoryAchievement extends AbstractAchievement {

    public SlotInAdvancedFactoryAchievement(AchievementData data) {
        super(data);
        requiredProgress = 1;
    }

    @Override
    public void init() {
        super.init();
        // Skipped while no crafting controller exists.
        if (!isCompleted() && GameApp.getInstance().getCraftingController() != null) {
            // Counts slots beyond the first two, since requiredProgress is 1. Three slots give 3 -
            // 1 - 1 = 1, which completes it; one or two slots give a result that the next line
            // clamps to 0.
            int completed = (int) (GameApp.getInstance().getCraftingController().getSlots().size - 1 - getRequiredProgress());
            if (completed < 0) {
                completed = 0;
            }
            addProgress(completed);
        }
    }

    @EventHandler
    public void onProductionSlotUnlockEvent(ProductionSlotUnlockEvent event) {
        if (event.getBuildingId().equals("crafting_building")) {
            addProgress(1);
        }
    }
}

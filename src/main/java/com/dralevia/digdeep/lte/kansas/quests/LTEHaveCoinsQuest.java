/*
 * Quest that sums every positive coin change toward an "amount" target from custom data, scaled by
 * 20% for players above level 7 on a repeat event iteration; navigation always opens the
 * warehouse.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;

import app.context.GameApp;

public class LTEHaveCoinsQuest extends LTEAbstractQuest {

    public LTEHaveCoinsQuest(QuestData questData) {
        super(questData);
        this.requiredProgress = questData.getCuatomData().getInt("amount");
        // Read again as a long, replacing the int value read on the line above.
        requiredProgress = questData.getCuatomData().getLong("amount");

        if (GameApp.getInstance().getPlayerData().getLevel() > 7 && GameApp.getInstance().getPlayerData().getEventIteration() > 0) {
            requiredProgress *= 1.2f;
        }
    }
    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress};
    }

    @EventHandler
    public void onCoinsChangeEvent(LTECoinsChangeEvent event){
        // Spending is skipped, so the count is of coins earned over time, not the current balance.
        if(event.getChangeAmount() > 0){
            addProgress(event.getChangeAmount());
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public void navigateToSource() {
        GameApp.getInstance().getMenu().openWarehouse();
    }
}

package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.CoinIncomeEvent;

import app.context.GameApp;

/**
 * Counts coins earned while the quest is active, not the current balance.
 */
public class HaveCoinsQuest extends GameAbstractQuest {


    public HaveCoinsQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getLong("amount");
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress};
    }

    @EventHandler
    public void onCoinsChangeEvent(CoinIncomeEvent event) {
        // Coin purchases are excluded, and any other income adds its full amount.
        if(!event.getSource().equals(Origin.buy_coins.name())) {
            addProgress(event.getAmount());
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
        // Only points the helper at the warehouse tab, where materials are sold for coins. No
        // location change happens and the base navigation is not called.
        GameApp.getInstance().getGameHelperManager().helpWithSellResources();
    }
}

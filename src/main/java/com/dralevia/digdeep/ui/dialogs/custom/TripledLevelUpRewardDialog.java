/*
 * Level-up dialog variant that supplies its level, rewards and unlockables from player and game
 * data and, on collect, credits doubled coins tagged as a tripled level-up reward.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.context.GameApp;

public class TripledLevelUpRewardDialog extends LevelUpDialog {

    /**
     * Adds twice the amount: collecting 500 credits 1000 coins, with origin type level_up and
     * origin tripled.
     */
    private static void addTripledCoins(long amount) {
        GameApp.getInstance().getPlayerData().addCoins(amount * 2, OriginType.level_up, Origin.tripled);
    }

    @Override
    protected int getCurrentLevel() {
        return GameApp.getInstance().getPlayerData().getLevel();
    }

    @Override
    protected LevelUpRewardsData loadRewardsData(int level) {
        return GameApp.getInstance().getGameData().getRewardByLevel(level);
    }

    @Override
    protected Array<IUnlockable> getUnlockables(int level) {
        return GameApp.getInstance().getGameData().getUnlockablesByLevel(level);
    }

    @Override
    protected Runnable createCollectAction(long coins) {
        return () -> addTripledCoins(coins);
    }

}

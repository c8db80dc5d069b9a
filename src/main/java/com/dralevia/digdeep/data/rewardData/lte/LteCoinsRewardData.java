/*
 * Describes a coin reward of a fixed amount. It reports the amount, an icon region name and a
 * localized text key that takes the amount as its only format argument. When granted, it adds that
 * amount as coins to the player data and passes the analytics origin through.
 */
package com.dralevia.digdeep.data.rewardData.lte;

import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class LteCoinsRewardData extends AbstractRewardData {
    private final long amount;

    public LteCoinsRewardData(long amount) {
        this.amount = amount;
        // Sets the inherited type tag so code that switches on type sees this reward as lte_coin.
        type = Type.lte_coin;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-shop-event-coin-pack-1";
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        GameApp.getInstance().getPlayerData().addCoins(amount, originType, origin);
    }

    @Override
    public Object[] rewardTextArgs() {
        return new Object[]{amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_LTE_COINS;
    }
}

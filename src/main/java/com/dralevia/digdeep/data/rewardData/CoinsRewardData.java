/*
 * Coins reward whose granted amount is a base amount scaled by a multiplier. The same scaled value
 * is used to add coins to player data and to build the reward text.
 */
package com.dralevia.digdeep.data.rewardData;

import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.locale.LocalizationKey;

import app.context.GameApp;

/**
 * A type of reward, represents amount of coins that is used as reward
 */
public class CoinsRewardData extends AbstractRewardData {

    private long amount;      // amount of coins that would be acquired
    /**
     * Defaults to 1 through the single-argument constructor.
     */
    private float multiplier;  // optional multiplier

    public CoinsRewardData(long amount) {
        this(amount, 1);
    }

    public CoinsRewardData(long amount, float multiplier) {
        this.type = Type.coins;
        this.amount = amount;
        this.multiplier = multiplier;
    }

    public CoinsRewardData() {

    }

    @Override
    public long getAmount() {
        // Scaled and truncated: 1000 with multiplier 1.5 gives 1500, and 333 with 1.5 gives 499.5,
        // cast down to 499.
        return (long)(amount * multiplier);
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-coins";
    }

    @Override
    public void reward(OriginType source, Origin origin) {
        GameApp.getInstance().getPlayerData().addCoins(getAmount(), source, origin);
    }

    @Override
    public Object[] rewardTextArgs() {
        // The text shows the scaled amount formatted by NumberFormatter, not the base amount.
        return new Object[]{NumberFormatter.formatShortIfLarge(getAmount(), 5)};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_COINS;
    }

    /**
     * Sets only the base amount; getAmount still applies the multiplier.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

}

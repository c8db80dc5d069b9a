/*
 * Crystals reward that also holds purchase data, an sku and a USD price, through
 * IPurchasableReward. reward() adds the crystal count to player data with the given source and
 * origin. The sku and price are set only through their setters.
 */
package com.dralevia.digdeep.data.rewardData;

import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class CrystalsRewardData extends AbstractRewardData implements IPurchasableReward {

    private int amount;       // amount of crystals that will be acquired
    private String sku;
    private float usdPrice;

    public CrystalsRewardData(){}

    public CrystalsRewardData(int amount) {
        this.type = Type.crystals;
        this.amount = amount;
    }

    @Override
    public long getAmount() {
        // The int count is widened to long; no multiplier is applied, unlike coins.
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-gems";
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public float getUsdPrice() {
        return usdPrice;
    }

    @Override
    public void reward(OriginType source, Origin origin) {
        // Uses the field directly, which equals getAmount.
        GameApp.getInstance().getPlayerData().addCrystals(this.amount, source, origin);
    }

    @Override
    public Object[] rewardTextArgs() {
        // The raw count is shown with no short-number formatting.
        return new Object[]{amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_CRYSTALS;
    }

    @Override
    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public void setUsdPrice(float usdPrice) {
        this.usdPrice = usdPrice;
    }
}

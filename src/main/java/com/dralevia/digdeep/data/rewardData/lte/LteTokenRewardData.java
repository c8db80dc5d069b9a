/*
 * Describes a token reward of a fixed amount with its icon region and localized text. The int
 * amount is widened to long by getAmount and boxed as the single text argument.
 */
package com.dralevia.digdeep.data.rewardData.lte;

import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

public class LteTokenRewardData extends AbstractRewardData {
    private final int amount;

    public LteTokenRewardData(int amount) {
        this.amount = amount;
        // The type is set to token, so code that switches on type groups this reward under token.
        type = Type.token;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-event-tokens-pack";
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
    }

    @Override
    public Object[] rewardTextArgs() {
        return new Object[]{amount};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_TOKENS;
    }
}

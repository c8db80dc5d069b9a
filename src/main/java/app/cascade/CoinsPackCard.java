/*
 * Supplies the coins icon and gold reward label for a pack card.
 */
package app.cascade;

import app.locale.LocalizationKey;

public class CoinsPackCard extends ShopPackCard {
    @Override
    public String getIconName() {
        return "ui-shop-coins-pack-1";
    }

    @Override
    public LocalizationKey getRewardType() {
        return LocalizationKey.REWARD_GOLD;
    }
}

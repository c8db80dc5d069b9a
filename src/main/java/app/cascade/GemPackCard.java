/*
 * Supplies the gem icon and gem reward label for a pack card.
 */
package app.cascade;

import app.locale.LocalizationKey;

public class GemPackCard extends ShopPackCard {
    @Override
    public String getIconName() {
        return "ui-shop-gem-pack";
    }

    @Override
    public LocalizationKey getRewardType() {
        return LocalizationKey.REWARD_GEM;
    }
}

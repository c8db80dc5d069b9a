/*
 * The coin variant of PackCard, with a fixed icon sprite and the gold label, both read by the base
 * constructor.
 */
package app.cascade.ui;

import app.text.StringKey;

public class CoinsPackCard extends PackCard {

    @Override
    public String getIconName () {
        return "ui-shop-coins-pack-1";
    }

    @Override
    public StringKey getLabelKey () {
        return StringKey.REWARD_GOLD;
    }
}

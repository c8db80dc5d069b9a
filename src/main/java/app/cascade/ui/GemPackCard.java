/*
 * The gem variant of PackCard, with a fixed icon sprite and the gem label, both read by the base
 * constructor.
 */
package app.cascade.ui;

import app.text.StringKey;

public class GemPackCard extends PackCard {

    @Override
    public String getIconName () {
        return "ui-shop-gem-pack";
    }

    @Override
    public StringKey getLabelKey () {
        return StringKey.REWARD_GEM;
    }
}

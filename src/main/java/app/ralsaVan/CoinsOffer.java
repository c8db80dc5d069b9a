/*
 * Coins mini offer: gives the base tile the coins icon name and the coins title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class CoinsOffer extends BaseOffer {

    public CoinsOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-offer-coins";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_COINS;
    }
}

/*
 * Coin pack mini offer: gives the base tile the coin pack icon name and the coins title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class CoinPackOffer extends BaseOffer {

    public CoinPackOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-shop-event-coin-pack-1";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_COINS;
    }
}

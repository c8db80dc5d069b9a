/*
 * Gems mini offer: gives the base tile the gems icon name and the gems title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class GemsOffer extends BaseOffer {

    public GemsOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-offer-gems";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_GEMS;
    }
}

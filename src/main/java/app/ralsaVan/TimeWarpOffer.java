/*
 * Time warp mini offer: gives the base tile the time warp icon name and its title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class TimeWarpOffer extends BaseOffer {

    public TimeWarpOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-offer-time-warp";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_TIME_WARP;
    }
}

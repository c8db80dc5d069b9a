/*
 * Idle time mini offer: gives the base tile the idle time icon name and its title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class IdleTimeOffer extends BaseOffer {

    public IdleTimeOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-offer-idle-time";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_IDLE_TIME;
    }
}

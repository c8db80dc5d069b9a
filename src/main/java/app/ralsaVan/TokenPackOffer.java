/*
 * Token pack mini offer: gives the base tile the event tokens icon name and the token title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class TokenPackOffer extends BaseOffer {

    public TokenPackOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-event-tokens-pack";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_TOKEN;
    }
}

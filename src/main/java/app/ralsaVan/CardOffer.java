/*
 * Card mini offer: gives the base tile the card icon name and the card title key.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class CardOffer extends BaseOffer {

    public CardOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-offer-card";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_CARD;
    }
}

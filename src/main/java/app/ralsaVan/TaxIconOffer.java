/*
 * City tax mini offer with a fixed tax icon, and with its title formatted from one numeric
 * argument.
 */
package app.ralsaVan;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

public class TaxIconOffer extends BaseOffer {

    public TaxIconOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public String getIconName() {
        return "ui-tax-icon";
    }

    @Override
    protected Object[] getIconArgs() {
        // This single value is passed to the formatted title label in place of the empty default
        // arguments.
        return new Object[] {2f };
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_CITY_TAX;
    }
}

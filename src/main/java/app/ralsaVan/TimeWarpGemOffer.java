/*
 * Gem time warp mini offer: it uses the time warp icon on a dark blue background with its own
 * title key.
 */
package app.ralsaVan;

import com.dralevia.digdeep.utils.FontFactory;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.ColorPalette;

public class TimeWarpGemOffer extends BaseOffer {

    public TimeWarpGemOffer(MiniOffer miniOffer) {
        super(miniOffer);

        // Replaces the background that buildContent set during the base constructor.
        panel.setBackground(FontFactory.getFontWithColor("ui-offer-background", ColorPalette.DARK_BLUE));
    }

    @Override
    public String getIconName() {
        return "ui-offer-time-warp";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_WITH_GEM_TIME_WARP;
    }
}

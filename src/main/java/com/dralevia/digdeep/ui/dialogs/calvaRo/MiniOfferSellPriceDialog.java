/*
 * Shows a mini offer that boosts the sell price for a limited time, using the warehouse boost
 * image and a fixed price icon. The description shows the offer amount, and the info label shows
 * the remaining time with a plus sign in front.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.calvaRo.SellPriceMiniOffer;
import app.reward.AutoFitLabel;

public class MiniOfferSellPriceDialog extends MiniOfferAbstractDialog {
    public MiniOfferSellPriceDialog(MiniOffer offer) {
        super(offer);
        // videoAdButton is inherited from the base dialog and is used only after super has run;
        // this dialog switches it to its alternate style.
        videoAdButton.setAlternateStyle(true);
    }

    @Override
    public Image getMainImage() {
        Image image = imageLoadedOnShow("images/ui-warehouse-boost-image.png");
        image.setScaling(Scaling.fit);
        return image;
    }

    @Override
    protected void updateDescriptionLabel(AutoFitLabel infoLabel) {
        // The int amount is widened to float and passed as the description's format argument.
        float value = offer.getAmount();
        infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION, value);
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // Remaining milliseconds are narrowed to int before they are formatted.
        int remainingTimeOffset = (int)((SellPriceMiniOffer) offer).getRemainingMillis();

        infoLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + TimeFormatter.formatTime(remainingTimeOffset, true));
    }

    @Override
    public String getIconImageRegion() {
        return "ui-price-offer-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION;
    }
}

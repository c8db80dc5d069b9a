/*
 * Mini-offer dialog for gems: the shared layout with a gem-pack icon, the video-reward picture,
 * and an amount label aligned bottom-left that reads as a multiplier.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.utils.Align;

public class MiniOfferGemDialog extends MiniOfferAbstractDialog {
    public MiniOfferGemDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_GEMS_DESCRIPTION;
    }


    @Override
    protected AutoFitLabel getInfoLabel() {
        // Same font and colour as the base label; only the alignment changes, from center to bottomLeft.
        final AutoFitLabel label = super.getInfoLabel();
        label.setAlignment(Align.bottomLeft);
        return label;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        // Raw amount with an x prefix, unlike the base's NumberFormatter text: an amount of 50
        // shows x50.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-gem-pack-1";
    }

    @Override
    public Image getMainImage() {
        final Image mainImage = imageLoadedOnShow("images/ui-video-reward-image.png");
        mainImage.setScaling(Scaling.fit);
        return mainImage;
    }
}

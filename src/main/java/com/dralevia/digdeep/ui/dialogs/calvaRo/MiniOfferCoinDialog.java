/*
 * Mini-offer dialog for coins: the shared layout with the coin description, a coin-pack icon and
 * the video-reward picture, whose texture imageLoadedOnShow loads on show and releases after
 * closing.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

public class MiniOfferCoinDialog extends MiniOfferAbstractDialog {

    public MiniOfferCoinDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_COINS_DESCRIPTION;
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-coins-pack-1";
    }

    @Override
    public Image getMainImage() {
        final Image mainImage = imageLoadedOnShow("images/ui-video-reward-image.png");
        mainImage.setScaling(Scaling.fit);
        return mainImage;
    }
}

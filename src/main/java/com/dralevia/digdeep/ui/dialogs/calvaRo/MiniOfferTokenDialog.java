package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

/**
 * Offer dialog for an event token pack. Only the icon, image and description key differ from the
 * base.
 */
public class MiniOfferTokenDialog extends MiniOfferAbstractDialog {
    @Override
    public Image getMainImage() {
        // Each call creates a new Image; the base class loads its texture from the internal file on show.
        Image image = imageLoadedOnShow("images/ui-video-reward-image.png");
        image.setScaling(Scaling.fit);
        return image;
    }

    public MiniOfferTokenDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-event-tokens-pack";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TOKEN_DESCRIPTION;
    }
}

package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;

import o.i_2;

import w.m_2;

/**
 * Like the coin dialog, with the event coin pack icon and the same coin description key.
 */
public class MiniOfferLTECoinDialog extends MiniOfferAbstractDialog {
    public MiniOfferLTECoinDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_COINS_DESCRIPTION;
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-event-coin-pack-1";
    }

    @Override
    public e_2 getMainImage() {
        // Called from the base constructor, so it must not rely on subclass fields.
        final e_2 mainImage = new e_2(new m_2(
                i_2.e.a("images/ui-video-reward-image.png")));
        mainImage.d(o0_2.b);
        return mainImage;
    }
}

package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;

import o.i_2;

import w.m_2;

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
        // Same font and colour as the base label; only the g() argument changes from 1 to 12.
        final AutoFitLabel label = super.getInfoLabel();
        label.g(12);
        return label;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        // Plain "x" plus the raw amount, without NumberFormatter; an amount of 5 shows "x5".
        // onShow() replaces the base label's initial text with this immediately.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-gem-pack-1";
    }

    @Override
    public e_2 getMainImage() {
        final e_2 mainImage = new e_2(new m_2(
                i_2.e.a("images/ui-video-reward-image.png")));
        mainImage.d(o0_2.b);
        return mainImage;
    }
}

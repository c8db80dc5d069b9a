/*
 * Shows a bronze time warp mini offer; the ad button is labelled with the jump key and the info
 * label states the warp length in minutes. The info label is a plain wrapped label whose text
 * updateInfoLabel sets later.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MiniOfferTimeWarpDialog extends MiniOfferAbstractDialog {

    @Override
    public String getIconImageRegion() {
        return "ui-time-warp-bronze";
    }

    @Override
    protected AutoFitLabel getInfoLabel() {
        // Created without text; updateInfoLabel fills it.
        AutoFitLabel timeWarpLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        timeWarpLabel.setWrap(true);
        return timeWarpLabel;
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TIME_WARP_DESCRIPTION;
    }

    @Override
    public Image getMainImage() {
        Image image = imageLoadedOnShow("images/ui-video-reward-image.png");
        image.setScaling(Scaling.fit);
        return image;
    }

    public MiniOfferTimeWarpDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected Table getOfferIconTable() {
        // Keeps the base icon table unchanged.
        return super.getOfferIconTable();
    }

    @Override
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.JUMP;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // Integer division by 60 drops the remainder, so 150 shows as 2 and any amount under 60
        // shows as 0.
        infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL, offer.getAmount() / 60);
    }
}

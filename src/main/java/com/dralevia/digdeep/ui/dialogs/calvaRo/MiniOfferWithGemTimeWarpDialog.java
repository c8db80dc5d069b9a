/*
 * Shows a silver time warp mini offer with the gem variant of the description key, a fixed atlas
 * image and a jump-labelled ad button. The info label gives the warp length in minutes up to an
 * hour and in whole hours beyond that.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MiniOfferWithGemTimeWarpDialog extends MiniOfferAbstractDialog {
    public MiniOfferWithGemTimeWarpDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-time-warp-silver";
    }

    @Override
    protected AutoFitLabel getInfoLabel() {
        AutoFitLabel timeWarpLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        timeWarpLabel.setWrap(true);
        return timeWarpLabel;
    }


    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TIME_WARP_DESCRIPTION_GEM;
    }

    @Override
    public Image getMainImage() {
        // The image comes from an atlas region rather than a file loaded on show, and gets fit
        // scaling with its height set to 500.
        Image image = new Image(FontFactory.getFont("ui-master-mayor"));
        image.setScaling(Scaling.fit);

        image.setHeight(500);
        return image;
    }

    @Override
    protected Table getOfferIconTable() {
        return super.getOfferIconTable();
    }

    @Override
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.JUMP;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // amount is in seconds: shown in minutes up to an hour, in hours beyond
        int amount = offer.getAmount() / 60;
        // For example, 3600 seconds gives 60 and still shows as 60 minutes, while 5400 gives 90
        // and shows as 5400 / 3600 = 1 hour, the half hour dropped by integer division.
        if (amount <= 60) {
            infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL, offer.getAmount() / 60);
        } else {
            infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL_HOUR, offer.getAmount() / 3600);
        }
    }
}

/*
 * Shows a mini offer that rewards office papers, giving the abstract mini offer dialog the paper's
 * image region, a paper widget as icon and an amount label. The base info label is reused, with
 * its text aligned bottom-left.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.calvaRo.PermitMiniOffer;
import app.reward.AutoFitLabel;
import app.reward.WidgetFactory;

import com.badlogic.gdx.utils.Align;

public class MiniOfferPermitDialog extends MiniOfferAbstractDialog {
    @Override
    public String getIconImageRegion() {
        String imageRegion;

        // A permit offer takes its region from the office paper found in game data; for any other
        // offer, the reward id itself is used as the region name.
        if (offer instanceof PermitMiniOffer) {
            String selectedPermit = ((PermitMiniOffer)offer).getSelectedPermit();
            imageRegion = GameApp.getInstance().getGameData().getOfficePaperByID(selectedPermit).getRegion();
        } else {
            imageRegion = offer.getRewardId();
        }
        return imageRegion;
    }

    @Override
    protected AutoFitLabel getInfoLabel() {
        AutoFitLabel infoLabel = super.getInfoLabel();
        infoLabel.setAlignment(Align.bottomLeft);
        return infoLabel;
    }

    @Override
    public Image getMainImage() {
        Image image = imageLoadedOnShow("images/ui-video-reward-image.png");
        image.setScaling(Scaling.fit);
        return image;
    }

    public MiniOfferPermitDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_PERMIT_DESCRIPTION;
    }

    @Override
    protected Table getOfferIconTable() {
        Table iconTable = new Table();
        PermitMiniOffer permitMiniOffer = (PermitMiniOffer)offer;
        String selectedPermit = permitMiniOffer.getSelectedPermit();
        // The paper widget is built from the permit id alone; the amount appears in the info label
        // instead.
        iconTable.add(WidgetFactory.createPaperWidget(selectedPermit)).size(250);
        return iconTable;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // The amount is prefixed with x through the common text key, so 3 papers read x3.
        infoLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }
}

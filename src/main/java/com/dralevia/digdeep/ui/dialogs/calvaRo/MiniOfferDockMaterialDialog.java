/*
 * Mini-offer dialog for a dock material. It uses the shared layout, but the reward row shows a
 * material badge carrying the amount and a label with the material's name instead of a number. The
 * material comes from the offer's material id, looked up in game data.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.calvaRo.DockMaterialMiniOffer;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;

public class MiniOfferDockMaterialDialog extends MiniOfferAbstractDialog {
    @Override
    public String getIconImageRegion() {
        MiniOffer offer = this.offer;

        // Any other offer type falls back to the missing-material region.
        if (offer instanceof DockMaterialMiniOffer) {
            String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();

            return "ui-mat-" + GameApp.getInstance().getGameData().getMaterialById(materialId).getId();
        }
        return "ui-mat-missing";
    }


    @Override
    protected AutoFitLabel getInfoLabel() {
        // This cast, like those in getOfferIconTable and updateInfoLabel, requires a
        // DockMaterialMiniOffer; unlike getIconImageRegion it has no fallback.
        String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();
        return LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, materialId),
                LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);
    }

    @Override
    public Image getMainImage() {
        final Image mainImage = imageLoadedOnShow("images/ui-video-reward-image.png");
        mainImage.setScaling(Scaling.fit);
        return mainImage;
    }

    @Override
    protected Table getOfferIconTable() {
        Table iconTable = new Table();

        DockMaterialMiniOffer offer = (DockMaterialMiniOffer) this.offer;

        String materialId = offer.getMaterialId();

        // A new badge is built on every show, since onShow calls this after clearing the reward
        // row.
        final MaterialBadgeWidget slot = WidgetFactory.createResourceSlot();

        slot.setMaterial(GameApp.getInstance().getGameData().getMaterialById(materialId));
        slot.setCount(offer.getAmount());

        iconTable.add(slot).size(250);
        return iconTable;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();
        // Sets the key rather than formatted text, matching the name label made in getInfoLabel.
        amountLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, materialId));
    }


    public MiniOfferDockMaterialDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_MATERIAL_DESCRIPTION;
    }
}

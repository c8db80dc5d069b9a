/*
 * Shows a mini offer that rewards an amount of one chosen material, filling the hooks of
 * MiniOfferAbstractDialog with that material's name, icon region and badge. The material id comes
 * from the offer cast to MaterialMiniOffer. Only getIconImageRegion checks the type first and
 * falls back to a placeholder region.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.calvaRo.MaterialMiniOffer;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class MiniOfferMaterialDialog extends MiniOfferAbstractDialog {
    @Override
    public String getIconImageRegion() {
        // The region name is "ui-mat-" plus the id of the game-data material found for the
        // selected id; an offer of any other type gets the missing-material region.
        if (offer instanceof MaterialMiniOffer) {
            String matId = ((MaterialMiniOffer)offer).getSelectedMaterial();
            return "ui-mat-" + GameApp.getInstance().getGameData().getMaterialById(matId).getId();
        }

        return "ui-mat-missing";
    }

    @Override
    protected AutoFitLabel getInfoLabel() {
        String selectedMaterial = ((MaterialMiniOffer)offer).getSelectedMaterial();
        // The label text is the localization key found under the material prefix for the selected
        // material, with no format arguments.
        return LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, selectedMaterial), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
    }

    @Override
    public Image getMainImage() {
        // Each call creates a new Image; the base class loads its texture from the internal file on show.
        Image image = imageLoadedOnShow("images/ui-video-reward-image.png");
        image.setScaling(Scaling.fit);
        return image;
    }

    @Override
    protected Table getOfferIconTable() {
        Table iconTable = new Table();
        MaterialMiniOffer materialMiniOffer = (MaterialMiniOffer)offer;
        String selectedMaterial = materialMiniOffer.getSelectedMaterial();
        // The badge shows the material together with the offered amount, sized 250 inside its own
        // table.
        MaterialBadgeWidget badgeWidget = WidgetFactory.createResourceSlot();
        badgeWidget.setMaterial(GameApp.getInstance().getGameData().getMaterialById(selectedMaterial));
        badgeWidget.setCount(materialMiniOffer.getAmount());

        iconTable.add(badgeWidget).size(250);
        return iconTable;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        String selectedMaterial = ((MaterialMiniOffer)offer).getSelectedMaterial();
        // Refreshes an existing label with the same material key that getInfoLabel sets at
        // creation.
        infoLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, selectedMaterial));
    }

    public MiniOfferMaterialDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_MATERIAL_DESCRIPTION;
    }
}

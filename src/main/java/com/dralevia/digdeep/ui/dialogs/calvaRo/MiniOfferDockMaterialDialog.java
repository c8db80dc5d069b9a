package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.calvaRo.DockMaterialMiniOffer;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;

import o.i_2;

import w.m_2;

/**
 * Expects a DockMaterialMiniOffer. Only getIconImageRegion() checks the type; the other overrides
 * cast directly and throw ClassCastException for any other offer.
 */
public class MiniOfferDockMaterialDialog extends MiniOfferAbstractDialog {
    @Override
    public String getIconImageRegion() {
        MiniOffer offer = this.offer;

        // Other offer types fall back to the "ui-mat-missing" region.
        if (offer instanceof DockMaterialMiniOffer) {
            String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();

            // The region name is "ui-mat-" followed by the id of the material the manager returns.
            return "ui-mat-" + GameApp.getInstance().getMaterialManager().getMaterialById(materialId).getId();
        }
        return "ui-mat-missing";
    }


    @Override
    protected AutoFitLabel getInfoLabel() {
        String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();
        // The info label shows the material's name, not a number. The amount appears on the badge
        // instead.
        return LabelFactory.createFormattedLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, materialId),
                LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);
    }

    @Override
    public e_2 getMainImage() {
        final e_2 mainImage = new e_2(new m_2(
                i_2.e.a("images/ui-video-reward-image.png")));
        mainImage.d(o0_2.b);
        return mainImage;
    }

    @Override
    protected q_2 getOfferIconTable() {
        q_2 iconTable = new q_2();

        DockMaterialMiniOffer offer = (DockMaterialMiniOffer) this.offer;

        String materialId = offer.getMaterialId();

        final MaterialBadgeWidget slot = WidgetFactory.createResourceSlot();

        slot.setMaterial(GameApp.getInstance().getMaterialManager().getMaterialById(materialId));
        // Amount shown as the badge count.
        slot.setCount(offer.getAmount());

        iconTable.add(slot).Q(250);
        return iconTable;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        String materialId = ((DockMaterialMiniOffer) offer).getMaterialId();
        // Only the text key changes on each show; style stays as set in getInfoLabel().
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

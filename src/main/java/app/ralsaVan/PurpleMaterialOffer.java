/*
 * Dock material mini offer drawn on a purple-tinted background, with its icon taken from the
 * model's material id.
 */
package app.ralsaVan;

import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.DockMaterialMiniOffer;
import app.calvaRo.MiniOffer;
import app.reward.ColorPalette;

public class PurpleMaterialOffer extends BaseOffer {

    public PurpleMaterialOffer(MiniOffer model) {
        super(model);

        // Runs after the base constructor, whose buildContent has already set the plain
        // background, so this tinted one replaces it.
        panel.setBackground(FontFactory.getFontWithColor("ui-offer-background", ColorPalette.PURPLE_MOUNTAIN));
    }

    @Override
    public String getIconName() {
        // Only a DockMaterialMiniOffer carries a material id; any other model gets the
        // missing-material icon name.
        if (model instanceof DockMaterialMiniOffer) {
            String materialId = ((DockMaterialMiniOffer) model).getMaterialId();
            return "ui-mat-" + GameApp.getInstance().getGameData().getMaterialById(materialId).getId();
        }
        return "ui-mat-missing";
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_MATERIAL;
    }
}

/*
 * Material mini offer whose icon depends on the material chosen in the model; the title key is
 * fixed.
 */
package app.ralsaVan;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MaterialMiniOffer;
import app.calvaRo.MiniOffer;

public class MaterialOffer extends BaseOffer {

    @Override
    public String getIconName() {
        // Only a MaterialMiniOffer carries a selected material. Any other model gets the fixed
        // missing-material icon name.
        if (model instanceof MaterialMiniOffer) {
            String materialId = ((MaterialMiniOffer) model).getSelectedMaterial();
            return "ui-mat-" + GameApp.getInstance().getGameData().getMaterialById(materialId).getId();
        }
        return "ui-mat-missing";
    }

    public MaterialOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_MATERIAL;
    }
}

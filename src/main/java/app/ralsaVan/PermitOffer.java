/*
 * Permit mini offer whose icon name comes from the selected permit's office paper region; the
 * title key is fixed.
 */
package app.ralsaVan;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.calvaRo.PermitMiniOffer;

public class PermitOffer extends BaseOffer {

    @Override
    public String getIconName() {
        // Only a PermitMiniOffer carries a selected permit. Any other model falls back to its
        // reward id as the icon name.
        if (model instanceof PermitMiniOffer) {
            String permitId = ((PermitMiniOffer) model).getSelectedPermit();
            return GameApp.getInstance().getGameData().getOfficePaperByID(permitId).getRegion();
        }
        return model.getRewardId();
    }

    public PermitOffer(MiniOffer model) {
        super(model);
    }

    @Override
    public LocalizationKey getOfferType() {
        return LocalizationKey.MINI_OFFER_PERMIT;
    }
}

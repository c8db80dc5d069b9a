/*
 * Material mini-offer: each time it appears it picks a material from the first mine segment.
 * Claiming adds the configured quantity of that material to the warehouse, saves, and plays a
 * material effect.
 */
package calvaRo;

import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferMaterialDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.game.GameScreen;

import geometry.Point2D;

import miniOfferViews.MaterialOfferView;

public class MaterialMiniOffer extends AdWatchMiniOffer {

    /**
     * Null until the first onAppear; getTrackingName, getMaterialId and grantReward all return or
     * use whatever was picked at the last appearance.
     */
    private String materialId;

    @Override
    public void grantReward() {
        // The material granted is the one picked at appearance, not re-chosen at claim time.
        GameScreen.getContext().getPlayerData().getWarehouse().addMaterial(materialId, getAmount());

        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        Point2D point = dialog.localToStageCoordinates(new Point2D(dialog.getWidth() / 2f, dialog.getHeight() / 2f));

        GameScreen.getContext().getRewardEffects().showMaterialEffect(point, materialId, getAmount());
    }

    @Override
    public void onAppear() {
        // The pick is stored before super.onAppear fires the appear event and shows the view, so
        // the view is shown with the new material already set.
        materialId = (String) GameScreen.getContext().getMineManager().getMineConfigData().getSegment(0).materialProbabilities.o().j().u();

        super.onAppear();
    }

    @Override
    public String getCooldownKey() {
        return "m_o_material_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public int getCooldownSeconds() {
        return 1800;
    }

    @Override
    public int getVisibleSeconds() {
        return 30;
    }

    @Override
    public String getTrackingName() {
        return materialId;
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_resource_amount");
    }

    @Override
    public String getRewardName() {
        return "material";
    }

    @Override
    public String getTimerKey() {
        return "m_o_material_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferMaterialDialog(this);
    }

    @Override
    public void createView() {
        view = new MaterialOfferView(this);
    }

    public String getMaterialId() {
        return materialId;
    }
}

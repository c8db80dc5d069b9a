/*
 * Sells a batch of one mine material for watching an ad. Each showOffer picks a random material id
 * from the first mine segment and keeps it in selectedMaterial. getRewardId, the dialog accessor
 * and applyReward all read that stored id. Because of this, showOffer must run before a claim, or
 * the material id is null.
 */
package app.calvaRo;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferMaterialDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.MaterialOffer;

public class MaterialMiniOffer extends AdWatchMiniOffer{

    /**
     * Stays null until the first showOffer and is replaced on every later show. It is the single
     * source for both the granted material and its icons.
     */
    private String selectedMaterial;

    @Override
    public void applyReward() {
        GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(selectedMaterial, getAmount());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();


        Vector2 vector2 = new Vector2(offerDialog.getWidth() / 2f, offerDialog.getHeight() / 2f);
        Vector2 localToStageCoordinates = offerDialog.localToStageCoordinates(vector2);
        // Uses the same selectedMaterial and getAmount as the warehouse grant above, so the flying
        // icons match what was added.
        GameApp.getInstance().getEffectsManager().spawnMaterialIcons(localToStageCoordinates, selectedMaterial, getAmount());
    }

    @Override
    public void showOffer() {
        // Picks uniformly among the keys of segment 0's materialProbabilities and ignores the
        // probability values. With an empty table, libGDX Array.random returns null.
        String nextMaterialID = GameApp.getInstance().getMineController().getMineConfigData().getSegment(0).materialProbabilities.keys().toArray().random();

        selectedMaterial = nextMaterialID;
        // The pick is stored before super.showOffer runs, so anything the base method triggers
        // already sees the new material.
        super.showOffer();
    }

    public String getSelectedMaterial() {

        return selectedMaterial;
    }

    @Override
    public String getCooldownKey() {
        return "m_o_material_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        return 20;
    }

    @Override
    public int getUnlockLevel() {
        return 10;
    }

    @Override
    public int getCooldownSeconds() {
        // 1800 seconds is thirty minutes.
        return 1800;
    }

    @Override
    public int getDurationSeconds() {
        return 30;
    }

    @Override
    public String getRewardId() {
        return selectedMaterial;
    }

    @Override
    public int getAmount() {
        // Reads the config on every call, so the amount granted and the amount shown in the icon
        // burst come from the value current at claim time.
        return GameConfig.getInt("mini_offers_resource_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.material;
    }

    @Override
    public String getTimerKey() {
        return "m_o_material_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferMaterialDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new MaterialOffer(this);
    }
}

/*
 * Ad-watch offer in GAME mode that grants a warehouse material, chosen anew each time the offer is
 * shown. showOffer pops a material from the game's imported materials list into materialId before
 * the base class fires its appear event and shows the button. applyReward, getRewardId and the
 * dialog read that id afterwards.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferDockMaterialDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.PurpleMaterialOffer;

public class DockMaterialMiniOffer extends AdWatchMiniOffer {

    /**
     * Null until the first showOffer call, including while MiniOffer's constructor runs
     * createDialog and createButton.
     */
    private String materialId;

    @Override
    public void applyReward() {
        // Adds the configured amount of the material last picked by showOffer.
        GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(materialId, getAmount());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        com.badlogic.gdx.math.Vector2 stagePosition = offerDialog.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(offerDialog.getWidth() / 2, offerDialog.getHeight() / 2));
        // The icons start at the dialog centre in stage coordinates, as in the coin offers.
        GameApp.getInstance().getEffectsManager().spawnMaterialIcons(stagePosition, materialId, getAmount());
    }

    @Override
    public void showOffer() {
        // Set before super.showOffer so the appear event and the button see this pick; each
        // showing pops a new entry.
        materialId = GameApp.getInstance().getGameData().getImportedMaterialsList().pop().getId();
        super.showOffer();
    }

    public String getMaterialId() {
        return materialId;
    }

    @Override
    public String getCooldownKey() {
        return "m_o_dock_material_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        return 0;
    }

    @Override
    public int getUnlockLevel() {
        return 23;
    }

    @Override
    public int getCooldownSeconds() {
        return 30;
    }

    @Override
    public int getDurationSeconds() {
        return 30;
    }

    @Override
    public String getRewardId() {
        // Returns the picked material id rather than a fixed string, so it is null before the
        // first showing.
        return materialId;
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_dock_resource_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.dock_material;
    }

    @Override
    public String getTimerKey() {
        return "m_o_dock_material_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferDockMaterialDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new PurpleMaterialOffer(this);
    }
}

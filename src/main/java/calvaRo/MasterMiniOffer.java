/*
 * Master-card mini-offer: claiming grants one card for a master chosen by the player's current
 * level, saves, and plays a card effect from the dialog's centre. The level table is built in
 * createDialog, which the base constructor calls, so it exists before any lookup in
 * getTrackingName.
 */
package calvaRo;

import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferMasterDialog;

import app.game.GameScreen;

import geometry.Point2D;

import miniOfferViews.MasterOfferView;

public class MasterMiniOffer extends AdWatchMiniOffer {

    /**
     * Assigned inside createDialog during the base constructor. It must stay without an
     * initializer: Java runs field initializers after the superclass constructor, so one would
     * replace the filled map after createDialog ran.
     */
    private IntMap<String> masterByLevel;

    /**
     * Maps player levels 10 to 51 to a master id; several masters repeat across levels, and levels
     * outside that range fall back in getTrackingName.
     */
    private void populateMasterLevels() {
        masterByLevel.put(10, "master_detective");
        masterByLevel.put(11, "master_marie");
        masterByLevel.put(12, "master_detective");
        masterByLevel.put(13, "master_marie");
        masterByLevel.put(14, "master_hopar");
        masterByLevel.put(15, "master_marie");
        masterByLevel.put(16, "master_scientist");
        masterByLevel.put(17, "master_serviceman");
        masterByLevel.put(18, "master_lumberjack");
        masterByLevel.put(19, "master_scientist");
        masterByLevel.put(20, "master_hopar");
        masterByLevel.put(21, "master_scientist");
        masterByLevel.put(22, "master_hopar");
        masterByLevel.put(23, "master_detective");
        masterByLevel.put(24, "master_lumberjack");
        masterByLevel.put(25, "master_marie");
        masterByLevel.put(26, "master_serviceman");
        masterByLevel.put(27, "master_lumberjack");
        masterByLevel.put(28, "master_hopar");
        masterByLevel.put(29, "master_marie");
        masterByLevel.put(30, "master_serviceman");
        masterByLevel.put(31, "master_marie");
        masterByLevel.put(32, "master_chef");
        masterByLevel.put(33, "master_detective");
        masterByLevel.put(34, "master_chef");
        masterByLevel.put(35, "master_bandit");
        masterByLevel.put(36, "master_hopar");
        masterByLevel.put(37, "master_miner");
        masterByLevel.put(38, "master_bandit");
        masterByLevel.put(39, "master_miner");
        masterByLevel.put(40, "master_electric");
        masterByLevel.put(41, "master_hopar");
        masterByLevel.put(42, "master_electric");
        masterByLevel.put(43, "master_electric");
        masterByLevel.put(44, "master_bandit");
        masterByLevel.put(45, "master_jean");
        masterByLevel.put(46, "master_miner");
        masterByLevel.put(47, "master_atomic");
        masterByLevel.put(48, "master_jean");
        masterByLevel.put(49, "master_atomic");
        masterByLevel.put(50, "master_jean");
        masterByLevel.put(51, "master_jean");
    }

    @Override
    public String getCooldownKey() {
        return "m_o_master_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public int getCooldownSeconds() {
        return 7200;
    }

    @Override
    public int getVisibleSeconds() {
        return 60;
    }

    @Override
    public String getTrackingName() {
        // Looks the level up on each call. Level 14 gives master_hopar, level 32 gives
        // master_chef, and level 5 or 60 has no entry and gets master_detective.
        int level = GameScreen.getContext().getPlayerData().getLevel();
        if(masterByLevel.containsKey(level)) {
            return masterByLevel.get(level);
        } else {
            // default to detective
            return "master_detective";
        }
    }

    @Override
    public int getAmount() {
        // Always one card per claim.
        return 1;
    }

    @Override
    public String getRewardName() {
        return "card";
    }

    @Override
    public String getTimerKey() {
        return "m_o_master_timer_key";
    }

    @Override
    public void createDialog() {
        // Creating the map before the dialog means it is already filled when the dialog is
        // constructed with this offer.
        masterByLevel = new IntMap<>();
        populateMasterLevels();
        dialog = new MiniOfferMasterDialog(this);
    }

    @Override
    public void createView() {
        view = new MasterOfferView(this);
    }

    @Override
    public void grantReward() {
        // The name is read once so the card added and the effect shown use the same master even if
        // the level changes in between.
        String trackingName = getTrackingName();
        GameScreen.getContext().getPlayerData().addMasterCard(trackingName, getAmount(), OriginType.mini_offer, getAnalyticsKey());

        GameScreen.getContext().getSaveManager().save();
        // Saving happens before the effect so the granted card is persisted first.
        GameScreen.getContext().getSaveManager().forceSave();

        Point2D point = dialog.localToStageCoordinates(new Point2D(dialog.getWidth() / 2f, dialog.getHeight() / 2f));

        GameScreen.getContext().getRewardEffects().showMasterCardEffect(point, trackingName, getAmount());
    }
}

/*
 * Sells one master card for watching an ad, with the card picked by the player's current level.
 * createDialog must run before getRewardId or applyReward, because it creates and fills the level
 * table they read. Until then masterIdByLevel is null. applyReward looks up the card again, grants
 * it with the mini_offer origin and analytics key, saves twice, then spawns HUD icons starting at
 * the centre of the offer dialog.
 */
package app.calvaRo;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferMasterDialog;

import app.context.GameApp;
import app.ralsaVan.CardOffer;

public class MasterCardMiniOffer extends AdWatchMiniOffer{

    /**
     * Maps a player level to the master card id offered at that level. It stays null until
     * createDialog builds it, and many levels share one id.
     */
    private IntMap<String> masterIdByLevel;


    /**
     * Puts one entry for each level from 10 to 51 inclusive, with no gaps. Repeating a key here
     * would silently overwrite the earlier id.
     */
    private void fillMasterIdByLevel() {

        // Key level value item id;

        masterIdByLevel.put(10, "master_detective");
        masterIdByLevel.put(11, "master_marie");
        masterIdByLevel.put(12, "master_detective");
        masterIdByLevel.put(13, "master_bandit");
        masterIdByLevel.put(14, "master_hopar");
        masterIdByLevel.put(15, "master_bandit");

        masterIdByLevel.put(16, "master_scientist");
        masterIdByLevel.put(17, "master_detective");
        masterIdByLevel.put(18, "master_hopar");

        masterIdByLevel.put(19, "master_miner");
        masterIdByLevel.put(20, "master_kim");
        masterIdByLevel.put(21, "master_scientist");
        masterIdByLevel.put(22, "master_hopar");
        masterIdByLevel.put(23, "master_detective");
        masterIdByLevel.put(24, "master_lumberjack");
        masterIdByLevel.put(25, "master_bandit");
        masterIdByLevel.put(26, "master_kim");

        masterIdByLevel.put(27, "master_lumberjack");
        masterIdByLevel.put(28, "master_hopar");

        masterIdByLevel.put(29, "master_kim");

        masterIdByLevel.put(30, "master_scientist");
        masterIdByLevel.put(31, "master_marie");
        masterIdByLevel.put(32, "master_hopar");
        masterIdByLevel.put(33, "master_detective");
        masterIdByLevel.put(34, "master_hopar");

        masterIdByLevel.put(35, "master_kim");

        masterIdByLevel.put(36, "master_hopar");

        masterIdByLevel.put(37, "master_miner");
        masterIdByLevel.put(38, "master_scientist");
        masterIdByLevel.put(39, "master_miner");

        masterIdByLevel.put(40, "master_electric");

        masterIdByLevel.put(41, "master_hopar");

        masterIdByLevel.put(42, "master_electric");
        masterIdByLevel.put(43, "master_electric");

        masterIdByLevel.put(44, "master_bandit");
        masterIdByLevel.put(45, "master_jean");

        masterIdByLevel.put(46, "master_miner");

        masterIdByLevel.put(47, "master_bandit");
        masterIdByLevel.put(48, "master_jean");

        masterIdByLevel.put(49, "master_electric");
        masterIdByLevel.put(50, "master_jean");
        masterIdByLevel.put(51, "master_jean");

    }

    @Override
    public String getRewardId() {
        // The level is read at call time, so the card can differ between showing the offer and
        // claiming it if the player levels up in between.
        int level = GameApp.getInstance().getPlayerData().getLevel();
        // Levels outside the table fall back to the default id. For example, level 24 returns
        // "master_lumberjack", while level 5 or 60 has no key and returns "master_detective".
        if (masterIdByLevel.containsKey(level)) {
            return masterIdByLevel.get(level);
        }
        return "master_detective";
    }

    @Override
    public void createDialog() {
        // Building a new map here means every createDialog call starts from an empty table, so
        // repeated calls never mix old and new entries.
        masterIdByLevel = new IntMap<>();
        fillMasterIdByLevel();

        offerDialog = new MiniOfferMasterDialog(this);
    }

    @Override
    public void applyReward() {
        // Asks getRewardId rather than caching a value, so the granted card matches the player's
        // level at claim time.
        String rewardId = getRewardId();

        GameApp.getInstance().getPlayerData().addMasterCard(rewardId, getAmount(), OriginType.mini_offer, getAnalyticsKey());

        // save runs first and forceSave second, so the new card is persisted before any visual
        // effect plays.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        // Half the dialog's width and height give its centre in the dialog's own coordinates. The
        // next line converts that point to stage space so the icons start over the dialog wherever
        // it sits.
        Vector2 vector2 = new Vector2(offerDialog.getWidth() / 2f, offerDialog.getHeight() / 2f);
        Vector2 localToStageCoordinates = offerDialog.localToStageCoordinates(vector2);
        GameApp.getInstance().getEffectsManager().spawnHudIcons(localToStageCoordinates, rewardId, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_master_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        // Returns 51, the same number as the highest level key in masterIdByLevel.
        return 51;
    }

    @Override
    public int getUnlockLevel() {
        return 10;
    }

    @Override
    public int getCooldownSeconds() {
        // 7200 seconds is two hours.
        return 7200;
    }

    @Override
    public int getDurationSeconds() {
        return 60;
    }

    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.card;
    }

    @Override
    public String getTimerKey() {
        return "m_o_master_timer_key";
    }

    @Override
    public void createButton() {
        offerButton = new CardOffer(this);
    }
}

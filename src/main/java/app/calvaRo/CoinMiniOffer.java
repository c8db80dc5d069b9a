/*
 * Ad-watch offer in GAME mode that grants coins scaled by the player's level coin amount.
 * applyReward adds the coins with the mini_offer origin and the "ad_watch" key, saves, then flies
 * coins on screen from the dialog's centre. The dialog and the CoinsOffer button come from the
 * hooks that MiniOffer's constructor calls.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferCoinDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.CoinsOffer;

public class CoinMiniOffer extends AdWatchMiniOffer {


    @Override
    public void applyReward() {
        GameApp.getInstance().getPlayerData().addCoins(getAmount(), OriginType.mini_offer, getAnalyticsKey());
        // Both save calls come before the effect, so the granted coins are written out before any
        // animation starts.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        // The centre of offerDialog, (width/2, height/2) in its own space, is converted to stage
        // coordinates so the coins start over the dialog.
        com.badlogic.gdx.math.Vector2 stagePosition = offerDialog.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(offerDialog.getWidth() / 2, offerDialog.getHeight() / 2));
        GameApp.getInstance().getEffectsManager().flyCoins(stagePosition, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_coin_cooldown_key";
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
        return 5;
    }

    @Override
    public int getCooldownSeconds() {
        // 720 seconds is 12 minutes.
        return 720;
    }

    @Override
    public int getDurationSeconds() {
        return 60;
    }

    @Override
    public String getRewardId() {
        return "coins";
    }

    @Override
    public int getAmount() {
        // Recomputed on every call. A level coin amount of 150 with a config factor of 3 gives
        // 450, and the cast to int drops any fraction.
        return (int) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * GameConfig.getInt("mini_offers_coin_amount"));
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sc;
    }

    @Override
    public String getTimerKey() {
        return "m_o_coin_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferCoinDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new CoinsOffer(this);
    }
}

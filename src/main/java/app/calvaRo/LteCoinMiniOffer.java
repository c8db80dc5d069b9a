/*
 * Ad-watch offer for LTE mode that grants LTE coins through the LTE manager. The amount scales the
 * LTE level coin amount by a float config factor. applyReward saves twice and flies coins from the
 * dialog centre, and the cooldown and timer keys carry an "lte_" prefix.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferLTECoinDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.CoinPackOffer;

public class LteCoinMiniOffer extends AdWatchMiniOffer {


    @Override
    public void applyReward() {
        // Coins go through the LTE manager, not through PlayerData.addCoins as in CoinMiniOffer.
        GameApp.getInstance().getLteManager().addCoins(getAmount());
        GameApp.getInstance().getSaveManager().save();
        // Both saves finish before the effect below starts.
        GameApp.getInstance().getSaveManager().forceSave();
        com.badlogic.gdx.math.Vector2 stagePosition = offerDialog.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(offerDialog.getWidth() / 2, offerDialog.getHeight() / 2));
        GameApp.getInstance().getEffectsManager().flyCoins(stagePosition, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "lte_m_o_coin_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.LTE;
    }

    @Override
    public int getMinLevel() {
        return 0;
    }

    @Override
    public int getUnlockLevel() {
        return 0;
    }

    @Override
    public int getCooldownSeconds() {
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
        // Float factor with a truncating cast: an LTE level amount of 333 times 0.5 gives 166.5,
        // which becomes 166.
        return (int) (GameApp.getInstance().getLteManager().getLteLevelCoinsAmount() * GameConfig.getFloat("lte_mini_offers_coin_amount"));
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.sc;
    }

    @Override
    public String getTimerKey() {
        return "lte_m_o_coin_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferLTECoinDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new CoinPackOffer(this);
    }
}

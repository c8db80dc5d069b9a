/*
 * Ad-watch offer in GAME mode that grants a configured number of crystals. applyReward credits
 * them with the mini_offer origin and the "ad_watch" key, saves twice, and flies crystals from the
 * dialog centre in stage coordinates. LteGemMiniOffer inherits its reward, amount, timings and
 * dialog, so changes here also reach that LTE offer.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferGemDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.GemsOffer;

public class GemMiniOffer extends AdWatchMiniOffer {

    @Override
    public void applyReward() {
        GameApp.getInstance().getPlayerData().addCrystals(getAmount(), OriginType.mini_offer, getAnalyticsKey());
        GameApp.getInstance().getSaveManager().save();
        // forceSave follows save, and both run before the effect starts.
        GameApp.getInstance().getSaveManager().forceSave();
        com.badlogic.gdx.math.Vector2 stagePosition = offerDialog.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(offerDialog.getWidth() / 2, offerDialog.getHeight() / 2));
        GameApp.getInstance().getEffectsManager().flyCrystals(stagePosition, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_gem_cooldown_key";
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
        return 9;
    }

    @Override
    public int getCooldownSeconds() {
        // 3600 seconds is one hour.
        return 3600;
    }

    @Override
    public int getDurationSeconds() {
        return 120;
    }

    @Override
    public String getRewardId() {
        return "gems";
    }

    @Override
    public int getAmount() {
        // Read from GameConfig on each call, so the analytics events and the grant both use the
        // current config value.
        return GameConfig.getInt("mini_offers_gem_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.hc;
    }

    @Override
    public String getTimerKey() {
        return "m_o_gem_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferGemDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new GemsOffer(this);
    }
}

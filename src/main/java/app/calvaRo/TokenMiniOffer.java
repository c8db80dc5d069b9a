/*
 * Sells tokens for watching an ad, with the amount read from config on each use. applyReward
 * credits the tokens with the mini_offer origin and this offer's analytics key, saves twice, then
 * flies a token effect from the centre of the offer dialog.
 */
package app.calvaRo;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferTokenDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.context.GameApp;
import app.ralsaVan.TokenPackOffer;

public class TokenMiniOffer extends AdWatchMiniOffer{

    @Override
    public void applyReward() {
        // getAmount is read here and again for the effect below. Each read goes to the config, so
        // the two values match only if the config does not change in between.
        GameApp.getInstance().getPlayerData().addTokens(getAmount(), OriginType.mini_offer, getAnalyticsKey());
        // Persistence runs before the visual effect, so the credited tokens are saved first.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        // The centre of the dialog in its own coordinates. The next line converts it to stage
        // space, where the tokens start flying.
        Vector2 vector2 = new Vector2(offerDialog.getWidth() / 2f, offerDialog.getHeight() / 2f);
        Vector2 localToStageCoordinates = offerDialog.localToStageCoordinates(vector2);
        GameApp.getInstance().getEffectsManager().flyTokens(localToStageCoordinates, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_token_cooldown_key";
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
        // Unlocks at level 9, earlier than the other offers here that use GameMode.GAME.
        return 9;
    }

    @Override
    public int getCooldownSeconds() {
        // 720 seconds is twelve minutes.
        return 720;
    }

    @Override
    public int getDurationSeconds() {
        return 60;
    }

    @Override
    public String getRewardId() {
        return "token";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_token_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.token;
    }

    @Override
    public String getTimerKey() {
        return "m_o_token_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferTokenDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new TokenPackOffer(this);
    }
}

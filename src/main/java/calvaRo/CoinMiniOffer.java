/*
 * Coin mini-offer: claiming adds coins scaled to the player's level, saves, and plays a coin
 * effect from the centre of its dialog.
 */
package calvaRo;

import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferCoinDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.game.GameScreen;

import geometry.Point2D;

import miniOfferViews.CoinOfferView;

public class CoinMiniOffer extends AdWatchMiniOffer {


    @Override
    public void grantReward() {
        GameScreen.getContext().getPlayerData().addCoins(getAmount(), OriginType.mini_offer, getAnalyticsKey());

        // Both save calls run before the effect, so the granted coins are persisted even if
        // showing the effect fails.
        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        // The dialog's centre is converted to stage coordinates so the effect starts where the
        // dialog sits on screen; dialog is set by createDialog during base construction.
        Point2D point = dialog.localToStageCoordinates(new Point2D(dialog.getWidth() / 2f, dialog.getHeight() / 2f));

        GameScreen.getContext().getRewardEffects().showCoinsEffect(point, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_coin_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public int getCooldownSeconds() {
        return 720;
    }

    @Override
    public int getVisibleSeconds() {
        return 60;
    }

    @Override
    public String getTrackingName() {
        return "coins";
    }

    @Override
    public int getAmount() {
        // Scales with level: 150 level coins times a configured multiplier of 4 gives 600. The
        // value is recomputed on every call.
        return (int) (GameScreen.getContext().getPlayerData().getLevelCoinsAmount() * GameConfig.getInt("mini_offers_coin_amount"));
    }

    @Override
    public String getRewardName() {
        return "sc";
    }

    @Override
    public String getTimerKey() {
        return "m_o_coin_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferCoinDialog(this);
    }

    @Override
    public void createView() {
        view = new CoinOfferView(this);
    }
}

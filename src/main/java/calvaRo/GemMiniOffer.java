/*
 * Gem mini-offer: claiming adds a configured number of crystals, saves, and plays a crystal effect
 * from the centre of its dialog.
 */
package calvaRo;

import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferGemDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.game.GameScreen;

import geometry.Point2D;

import miniOfferViews.GemOfferView;

public class GemMiniOffer extends AdWatchMiniOffer {

    @Override
    public void grantReward() {
        // Unlike the coin offer, the amount is a flat config value with no level scaling.
        GameScreen.getContext().getPlayerData().addCrystals(getAmount(), OriginType.mini_offer, getAnalyticsKey());

        GameScreen.getContext().getSaveManager().save();
        GameScreen.getContext().getSaveManager().forceSave();

        // Stage coordinates of the dialog's centre give the effect's start point on screen.
        Point2D point = dialog.localToStageCoordinates(new Point2D(dialog.getWidth() / 2f, dialog.getHeight() / 2f));

        GameScreen.getContext().getRewardEffects().showCrystalsEffect(point, getAmount());
    }

    @Override
    public String getCooldownKey() {
        return "m_o_gem_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public int getCooldownSeconds() {
        return 3600;
    }

    @Override
    public int getVisibleSeconds() {
        return 120;
    }

    @Override
    public String getTrackingName() {
        return "gems";
    }

    @Override
    public int getAmount() {
        // The amount is read from config on each call, so the granted and displayed amounts come
        // from separate reads.
        return GameConfig.getInt("mini_offers_gem_amount");
    }

    @Override
    public String getRewardName() {
        return "hc";
    }

    @Override
    public String getTimerKey() {
        return "m_o_gem_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferGemDialog(this);
    }

    @Override
    public void createView() {
        view = new GemOfferView(this);
    }
}

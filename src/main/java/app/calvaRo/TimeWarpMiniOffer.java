/*
 * Sells a time warp for watching an ad, by wrapping one TimeBenderBooster built at construction.
 * applyBoost registers timer keys with that booster. applyReward calls fastForward on the same
 * booster with the mini_offer origin, so it acts on whatever keys applyBoost gave it.
 */
package app.calvaRo;

import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferTimeWarpDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.ralsaVan.TimeWarpOffer;

public class TimeWarpMiniOffer extends AdWatchMiniOffer{

    /**
     * One booster per offer instance, created in the constructor and never replaced.
     */
    private final TimeBenderBooster timeBender;

    public TimeWarpMiniOffer() {
        // getAmount is read once here and baked into the booster data. A config change after
        // construction does not reach this booster.
        TimeBenderData timeBenderData = new TimeBenderData(
                "mini_offer_time_bender",
                "ui-time-warp-bronze",
                getAmount(),
                0
        );

        timeBender = new TimeBenderBooster(timeBenderData);
    }

    /**
     * Each call adds another key to the booster's set, and applyReward later fast-forwards with
     * that booster.
     */
    public void applyBoost(String timerKey) {
        timeBender.addTimerKey(timerKey);
    }

    @Override
    public String getCooldownKey() {
        return "m_o_time_warp_cooldown_key";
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
        return 11;
    }

    @Override
    public int getCooldownSeconds() {
        // 1800 seconds is thirty minutes.
        return 1800;
    }

    @Override
    public int getDurationSeconds() {
        return 60;
    }

    @Override
    public String getRewardId() {
        return "time-warp";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_time_warp_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.time_warp;
    }

    @Override
    public String getTimerKey() {
        return "m_o_time_warp_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferTimeWarpDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new TimeWarpOffer(this);
    }

    @Override
    public void applyReward() {
        // Tags the fast-forward with the mini_offer origin. The amount used is the one fixed at
        // construction, not a new config read.
        timeBender.fastForward(OriginType.mini_offer);
    }
}

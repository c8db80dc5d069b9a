/*
 * Sells a time warp for hard currency, built like the ad-based time warp offer but on
 * HardCurrencyMiniOffer. It has its own booster id, icon, cooldown and timer keys, and config keys
 * for amount and price. applyBoost feeds timer keys to the single booster made in the constructor,
 * and applyReward fast-forwards through that same booster.
 */
package app.calvaRo;

import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferWithGemTimeWarpDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.ralsaVan.TimeWarpGemOffer;

public class TimeWarpWithGemMiniOffer extends HardCurrencyMiniOffer{

    private final TimeBenderBooster timeBender;

    public TimeWarpWithGemMiniOffer() {
        // getAmount is read once during construction, so the booster keeps the config amount
        // current at that moment.
        TimeBenderData bronzeBendr = new TimeBenderData(
                "mini_offer_with_gem_time_bender",
                "ui-time-warp-silver",
                getAmount(),
                0
        );

        timeBender = new TimeBenderBooster(bronzeBendr);
    }

    @Override
    public String getCooldownKey() {
        return "m_o_with_gem_time_warp_cooldown_key";
    }

    /**
     * Returns the value of the "mini_offers_time_warp_with_gem_price" config key, read on every
     * call.
     */
    @Override
    public int getDelay() {
        return GameConfig.getInt("mini_offers_time_warp_with_gem_price");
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
        // 2700 seconds is forty-five minutes.
        return 2700;
    }

    @Override
    public int getDurationSeconds() {
        // 10 * 60 = 600 seconds, ten minutes.
        return 10 * 60;
    }

    @Override
    public String getRewardId() {
        return "time-warp-with-gem";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_time_warp_with_gem_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        // Reports the same reward type as the ad-based time warp, so this value alone cannot tell
        // the two offers apart.
        return VideoAdViewEvent.Reward.time_warp;
    }

    @Override
    public String getTimerKey() {
        return "m_o_with_gem_time_warp_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferWithGemTimeWarpDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new TimeWarpGemOffer(this);
    }

    @Override
    public void applyReward() {
        // Fast-forwards with the mini_offer origin, using the amount fixed when the booster was
        // created.
        timeBender.fastForward(OriginType.mini_offer);
    }

    public void applyBoost(String timerKey) {
        timeBender.addTimerKey(timerKey);
    }

}

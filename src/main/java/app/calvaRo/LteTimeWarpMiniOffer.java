/*
 * Ad-watch offer for LTE mode whose reward fast-forwards through a TimeBenderBooster built once in
 * the constructor. Callers add target timer keys with activateBooster. applyReward then calls
 * fastForward on that same booster with the mini_offer origin.
 */
package app.calvaRo;

import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferTimeWarpDialog;
import com.dralevia.digdeep.utils.GameConfig;

import app.ralsaVan.TimeWarpOffer;

public class LteTimeWarpMiniOffer extends AdWatchMiniOffer {

    /**
     * Null while MiniOffer's constructor runs createDialog and createButton, since those run
     * before this constructor's body.
     */
    private final TimeBenderBooster timeWarpBooster;

    public LteTimeWarpMiniOffer(){

        // getAmount is read only once here, so the booster keeps the config value from
        // construction, while the analytics events read the current one.
        TimeBenderData data = new TimeBenderData("lte_mini_offer_time_bender","ui-time-warp-bronze", getAmount(), 0);
        timeWarpBooster = new TimeBenderBooster(data);
    }

    /**
     * Only records the timer key on the booster; nothing is fast-forwarded until applyReward runs.
     */
    public void activateBooster(String targetTimer){
        timeWarpBooster.addTimerKey(targetTimer);
    }

    @Override
    public void applyReward() {
        timeWarpBooster.fastForward(OriginType.mini_offer);
    }

    @Override
    public String getCooldownKey() {
        return "lte_m_o_time_warp_cooldown_key";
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
        return 3;
    }

    @Override
    public int getCooldownSeconds() {
        // 240 seconds is 4 minutes.
        return 240;
    }

    @Override
    public int getDurationSeconds() {
        return 90;
    }

    @Override
    public String getRewardId() {
        return "lte_time-warp";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("lte_mini_offers_time_warp_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.lte_time_warp;
    }

    @Override
    public String getTimerKey() {
        return "lte_m_o_time_warp_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferTimeWarpDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new TimeWarpOffer(this);
    }
}

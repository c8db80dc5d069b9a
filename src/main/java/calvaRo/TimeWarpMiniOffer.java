/*
 * Time-warp mini-offer paid for by an ad: claiming runs a bronze time-bender purchase built at
 * construction. It mirrors the gem-priced variant but uses its own keys and config amount.
 */
package calvaRo;

import com.dralevia.digdeep.boosts.TimeBenderPurchase;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferTimeWarpDialog;
import com.dralevia.digdeep.utils.GameConfig;

import miniOfferViews.TimeWarpOfferView;

public class TimeWarpMiniOffer extends AdWatchMiniOffer {

    private final TimeBenderPurchase boost;

    public TimeWarpMiniOffer() {
        // The amount is read from config once here and fixed into the boost's data. The base
        // constructor has already run createView and createDialog, so boost is still null while
        // they execute.
        TimeBenderData bronzeData = new TimeBenderData("mini_offer_time_bender", "ui-time-warp-bronze", getAmount(), 0);

        boost = new TimeBenderPurchase(bronzeData);
    }

    @Override
    public String getCooldownKey() {
        return "m_o_time_warp_cooldown_key";
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public int getCooldownSeconds() {
        return 1800;
    }

    @Override
    public int getVisibleSeconds() {
        return 60;
    }

    @Override
    public String getTrackingName() {
        return "time-warp";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_time_warp_amount");
    }

    @Override
    public String getRewardName() {
        return "time_warp";
    }

    @Override
    public String getTimerKey() {
        return "m_o_time_warp_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferTimeWarpDialog(this);
    }

    @Override
    public void createView() {
        view = new TimeWarpOfferView(this);
    }

    @Override
    public void grantReward() {
        boost.purchase(OriginType.mini_offer);
    }

    /**
     * Adds the key to TimeBenderPurchase's static state, which is shared across the class rather
     * than held by this offer's boost.
     */
    public void activateBoost(String timerKey) {
        TimeBenderPurchase.addTimerKey(timerKey);
    }
}

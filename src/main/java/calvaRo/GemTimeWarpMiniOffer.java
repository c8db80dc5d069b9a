/*
 * Time-warp mini-offer bought with gems: claiming runs a silver time-bender purchase built at
 * construction. Its gem price comes from config, so isFreeOffer in the base class returns false
 * whenever that price is non-zero.
 */
package calvaRo;

import com.dralevia.digdeep.boosts.TimeBenderPurchase;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferWithGemTimeWarpDialog;
import com.dralevia.digdeep.utils.GameConfig;

import miniOfferViews.GemTimeWarpOfferView;

public class GemTimeWarpMiniOffer extends HardCurrencyMiniOffer {

    private final TimeBenderPurchase boost;

    public GemTimeWarpMiniOffer() {
        // The amount is read from config once here, so the boost keeps that value even if the
        // configured amount changes later. The base constructor has already run createView and
        // createDialog, so boost is still null while they execute.
        TimeBenderData silverData = new TimeBenderData("mini_offer_with_gem_time_bender", "ui-time-warp-silver", getAmount(), 0);
        boost = new TimeBenderPurchase(silverData);
    }

    @Override
    public String getCooldownKey() {
        return "m_o_with_gem_time_warp_cooldown_key";
    }

    @Override
    public int getGemPrice() {
        return GameConfig.getInt("mini_offers_time_warp_with_gem_price");
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    public int getCooldownSeconds() {
        return 2700;
    }

    @Override
    public int getVisibleSeconds() {
        return 600;
    }

    @Override
    public String getTrackingName() {
        return "time-warp-with-gem";
    }

    @Override
    public int getAmount() {
        return GameConfig.getInt("mini_offers_time_warp_with_gem_amount");
    }

    @Override
    public String getRewardName() {
        return "time_warp";
    }

    @Override
    public String getTimerKey() {
        return "m_o_with_gem_time_warp_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferWithGemTimeWarpDialog(this);
    }

    @Override
    public void createView() {
        view = new GemTimeWarpOfferView(this);
    }

    @Override
    public void grantReward() {
        boost.purchase(OriginType.mini_offer);
    }

    /**
     * The key goes into static state on TimeBenderPurchase, so it is class-wide rather than held
     * by this offer's boost.
     */
    public void activateBoost(String timerKey) {
        TimeBenderPurchase.addTimerKey(timerKey);
    }
}

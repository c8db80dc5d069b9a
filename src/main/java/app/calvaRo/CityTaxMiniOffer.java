/*
 * Ad-watch offer in GAME mode whose reward runs the "city_tax_double_timer" and then shows the
 * city tax widget on the HUD. It supplies fixed settings (amount 600, cooldown 14400, duration 60)
 * and builds MiniOfferCityTaxDialog and TaxIconOffer when MiniOffer's constructor calls its hooks.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferCityTaxDialog;

import app.context.GameApp;
import app.ralsaVan.TaxIconOffer;

public class CityTaxMiniOffer extends AdWatchMiniOffer {

    @Override
    public void applyReward() {
        // An active timer is extended rather than restarted, so rewards stack. With 200 left, it
        // is rescheduled to 600 + 200 = 800; with no timer, a new one starts at 600.
        if (GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            GameApp.getInstance().getTimerManager().rescheduleTimer("city_tax_double_timer", getAmount() + GameApp.getInstance().getTimerManager().getTimeLeft("city_tax_double_timer"));
        } else {
            GameApp.getInstance().getTimerManager().addTimer("city_tax_double_timer", getAmount());
        }
        GameApp.getInstance().getHud().showCityTaxWidget();
    }

    @Override
    public String getCooldownKey() {
        return "m_o_city_tax_cooldown_key";
    }

    @Override
    public GameMode getMode() {
        return GameMode.GAME;
    }

    @Override
    public int getMinLevel() {
        return 17;
    }

    @Override
    public int getUnlockLevel() {
        return 10;
    }

    @Override
    public int getCooldownSeconds() {
        // 14400 seconds is 4 hours.
        return 14400;
    }

    @Override
    public int getDurationSeconds() {
        return 60;
    }

    @Override
    public String getRewardId() {
        return "city_tax";
    }

    @Override
    public int getAmount() {
        return 600;
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.city_tax;
    }

    @Override
    public String getTimerKey() {
        return "m_o_city_tax_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferCityTaxDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new TaxIconOffer(this);
    }
}

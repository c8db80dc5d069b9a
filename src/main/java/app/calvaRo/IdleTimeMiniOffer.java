/*
 * Ad-watch offer in GAME mode. Its reward starts an IdleTimeBooster it owns for the configured
 * amount, fires an IdleTimeBoosterStartEvent marked free, and shows the idle time reward dialog.
 * The amount comes from a static getter, so other code can read it without an instance.
 */
package app.calvaRo;

import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferIdleTimeDialog;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.context.GameApp;
import app.ralsaVan.IdleTimeOffer;

public class IdleTimeMiniOffer extends AdWatchMiniOffer {

    /**
     * Created once per offer and reused by every grant. It is still null while MiniOffer's
     * constructor runs createDialog and createButton, because that runs before this constructor's
     * body.
     */
    private final IdleTimeBooster booster;

    public IdleTimeMiniOffer(){
        booster = new IdleTimeBooster();
    }

    @Override
    public void applyReward() {
        // The booster starts with the same configured amount from which the dialog duration is
        // derived below.
        booster.start(getAmount());

        IdleTimeBoosterStartEvent idleTimeBoosterStartEvent = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
        idleTimeBoosterStartEvent.setFree(true);
        EventManager.getInstance().fireEvent(idleTimeBoosterStartEvent);

        // The displayed duration is derived from the amount through GrowthUtils, not read from the
        // booster.
        int duration = GrowthUtils.getIdleBonusDuration(getAmount());

        GameApp.getInstance().getDialogManager().showIdleTimeRewards(booster, duration);
    }

    public static int getIdleTimeAmount() {
        return GameConfig.getInt("mini_offers_idle_time_amount");
    }

    @Override
    public String getCooldownKey() {
        return "m_o_idle_time_cooldown_key";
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
        // 30 * 60 = 1800 seconds, half an hour.
        return 30 * 60;
    }

    @Override
    public int getDurationSeconds() {
        return 45;
    }

    @Override
    public String getRewardId() {
        return "idle-time-increase";
    }

    @Override
    public int getAmount() {
        return getIdleTimeAmount();
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.idle_time;
    }

    @Override
    public String getTimerKey() {
        return "m_o_idle_time_timer_key";
    }

    @Override
    public void createDialog() {
        offerDialog = new MiniOfferIdleTimeDialog(this);
    }

    @Override
    public void createButton() {
        offerButton = new IdleTimeOffer(this);
    }
}

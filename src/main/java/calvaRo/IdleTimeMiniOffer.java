/*
 * Idle-time mini-offer: claiming starts an idle-time booster, reports it as free, and registers it
 * with the boost manager. One booster instance is created in the constructor and reused on every
 * claim.
 */
package calvaRo;

import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.ui.dialogs.calvaRo.MiniOfferIdleTimeDialog;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.ProgressionMath;

import app.game.GameScreen;

import miniOfferViews.IdleTimeOfferView;

public class IdleTimeMiniOffer extends AdWatchMiniOffer {

    private final IdleTimeBooster idleBooster;

    public IdleTimeMiniOffer() {

        idleBooster = new IdleTimeBooster();

    }

    @Override
    public void grantReward() {
        // The booster starts with the raw configured amount, while registration below uses the
        // clamped value; the two differ whenever clampIdleTime changes the amount.
        idleBooster.start(getAmount());

        // fire analytics event
        IdleTimeBoosterStartEvent event = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
        // Flagged free since this offer extends the ad-watch base and has no gem price.
        event.setFree(true);
        EventManager.getInstance().fireEvent(event);

        int allocatedIdleTime = ProgressionMath.clampIdleTime(getAmount());
        // The clamped amount is what the boost manager records for this booster.
        GameScreen.getContext().getBoostManager().registerBooster(idleBooster, allocatedIdleTime);
    }

    /**
     * Static so the amount can be read without an instance; getAmount delegates here.
     */
    public static int getIdleTimeAmount() {
        return GameConfig.getInt("mini_offers_idle_time_amount");
    }

    @Override
    public String getCooldownKey() {
        return "m_o_idle_time_cooldown_key";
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
        return 45;
    }

    @Override
    public String getTrackingName() {
        return "idle-time-increase";
    }

    @Override
    public int getAmount() {
        return getIdleTimeAmount();
    }

    @Override
    public String getRewardName() {
        return "idle_time";
    }

    @Override
    public String getTimerKey() {
        return "m_o_idle_time_timer_key";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferIdleTimeDialog(this);
    }

    @Override
    public void createView() {
        view = new IdleTimeOfferView(this);
    }
}

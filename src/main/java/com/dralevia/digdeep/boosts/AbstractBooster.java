/*
 * Timed boosters are built on this base class. Each instance registers itself as an event
 * observer, and its lifetime is tied to a named timer in the app's timer manager. start creates
 * that timer and fires a BoosterStartEvent. The TimerFinishedEvent for that timer calls end, which
 * fires a BoosterEndEvent, and the constructor resumes a booster whose timer already exists.
 * Subclasses supply the name, price, duration and size, and usually extend start, end and
 * continueBooster to apply or remove their effect after the base method runs.
 */
package com.dralevia.digdeep.boosts;

import com.dralevia.digdeep.events.BoosterEndEvent;
import com.dralevia.digdeep.events.BoosterStartEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.NumericConfig;

public abstract class AbstractBooster implements IObserver {

    /**
     * Set when the booster starts or resumes and cleared by end; it is not read from the timer, so
     * it changes only through these calls.
     */
    protected boolean isActive;

    /**
     * The float value is the remaining time and the long value is the full duration, so a caller
     * can show progress without knowing the booster type.
     */
    private NumericConfig remainingTimeProvider;

    /**
     * getTimerName and the subclass's continueBooster run here, inside the base constructor,
     * before the subclass's own constructor body has run.
     */
    public AbstractBooster() {
        EventManager.getInstance().registerObserver(this);
        remainingTimeProvider = new NumericConfig() {
            @Override
            public float getFloatValue() {
                return getBoosterRemainingTime();
            }

            @Override
            public long getLongValue() {
                return getDuration();
            }
        };
        // Resume a booster whose timer is still running
        if (GameApp.getInstance().getTimerManager().contains(getTimerName())) {
            continueBooster();
        }
    }

    abstract public LocalizationKey getTitle();

    abstract public LocalizationKey getDescription();

    abstract public int getPrice();

    abstract public Long getDuration();

    abstract public String getTimerName();

    abstract public String getID();

    abstract public float getBoostSize();

    /**
     * Restores the active flag and announces the start without adding a timer, for a timer that is
     * still running; overrides reapply their effect after this call.
     */
    protected void continueBooster() {
        isActive = true;
        BoosterStartEvent event = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        event.setBooster(this);
        EventManager.getInstance().fireEvent(event);
    }

    public void end() {
        isActive = false;
        BoosterEndEvent event = EventManager.getInstance().obtainEvent(BoosterEndEvent.class);
        event.setBooseter(this);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Returns the timer manager's time left, or 0 when no timer with this name exists, for example
     * before start or after the timer finished.
     */
    protected long getBoosterRemainingTime() {
        if (GameApp.getInstance().getTimerManager().contains(getTimerName())) {
            return GameApp.getInstance().getTimerManager().getTimeLeft(getTimerName());
        }
        return 0L;
    }
    /**
     * Reacts only to this booster's own timer key: end runs first, then the event is flagged
     * through finishedOffline.
     */
    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        if (event.getTimerKey().equals(getTimerName())) {
            end();
            event.finishedOffline();
        }
    }

    /**
     * Throws while this booster's timer still exists, so boosters of the same kind cannot stack.
     * The timer is added before the event fires, so listeners and subclass overrides already see
     * the remaining time.
     */
    public void start() {
        if(GameApp.getInstance().getTimerManager().contains(getTimerName())) {
            throw new RuntimeException("Not allowed to add " + this.getClass().getName() + "booster" + "Current booster is not finished yet.");
        }
        GameApp.getInstance().getTimerManager().addTimer(getTimerName(), getDuration());
        isActive = true;
        BoosterStartEvent event = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        event.setBooster(this);
        EventManager.getInstance().fireEvent(event);
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Empty by default; the percentage boosters override it.
     */
    public String getBoostDescription() { return ""; }

    public NumericConfig getRemainingTimeProvider() {
        return remainingTimeProvider;
    }

}

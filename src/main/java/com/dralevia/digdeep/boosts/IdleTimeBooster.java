/*
 * Unlike the other boosters, start adds IDLE_TIME_UNIT (3600) to the player's idle time and fires
 * the booster start event. Because it does not call the base start, it creates no
 * idle_time_booster timer and skips the check for a running timer. The inherited constructor still
 * resumes the booster if a timer with that name exists.
 */
package com.dralevia.digdeep.boosts;

import com.dralevia.digdeep.events.BoosterStartEvent;
import com.dralevia.digdeep.events.EventManager;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class IdleTimeBooster extends AbstractBooster {

    /**
     * 60 * 60 = 3600. This is also the amount the no-argument addIdleTime and start add.
     */
    public static final int IDLE_TIME_UNIT = 60 * 60;
    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_IDLE_TIME_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_IDLE_TIME_DESCRIPTION;
    }

    @Override
    public int getPrice() {
        return 10;
    }

    @Override
    public Long getDuration() {
        return (long) IDLE_TIME_UNIT / 1;
    }

    @Override
    public String getTimerName() {
        return "idle_time_booster";
    }

    @Override
    public String getID() {
        return "idle_time_booster";
    }

    @Override
    public float getBoostSize() {
        return 0;
    }

    /**
     * Adds the default amount without firing an event or setting isActive.
     */
    public void addIdleTime() {
        addIdleTime(IDLE_TIME_UNIT);
    }

    @Override
    public void start() {
        start(IDLE_TIME_UNIT);
    }

    public void addIdleTime(int additionalSeconds) {
        GameApp.getInstance().getPlayerData().addIdleTime(additionalSeconds);
    }

    /**
     * Repeats the base start's flag and event steps but adds no timer, so each call adds more idle
     * time and none is refused.
     */
    public void start(int additionalSeconds) {
        addIdleTime(additionalSeconds);
        isActive = true;
        BoosterStartEvent event = EventManager.getInstance().obtainEvent(BoosterStartEvent.class);
        event.setBooster(this);
        EventManager.getInstance().fireEvent(event);
    }
}

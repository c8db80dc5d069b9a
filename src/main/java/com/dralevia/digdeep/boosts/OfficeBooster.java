/*
 * Office booster that runs for a 7200-unit timer (60 * 60 * 2). While it runs, the office building
 * controller holds a boost of size 2, which is ended with the same size when the booster ends.
 */
package com.dralevia.digdeep.boosts;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.OfficeBoosterStartEvent;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class OfficeBooster extends AbstractBooster {
    /**
     * The same value goes to startBoost and endBoost, so the end call matches the boost that was
     * applied.
     */
    private final float boostSize = 2f;

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_OFFICE_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_OFFICE_DESCRIPTION;
    }

    @Override
    public int getPrice() {
        return 30;
    }

    @Override
    public Long getDuration() {
        return 60L * 60L * 2L;
    }

    @Override
    public String getTimerName() {
        return "office_booster_timer";
    }

    @Override
    public String getID() {
        return "office_booster";
    }

    @Override
    public float getBoostSize() {
        return boostSize;
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // false marks a resume; the fresh start below passes true.
        GameApp.getInstance().getOfficeBuildingController().startBoost(boostSize, false);
    }

    @Override
    public void end() {
        super.end();
        GameApp.getInstance().getOfficeBuildingController().endBoost(boostSize);
    }

    @Override
    public void start() {
        // Throws first if the timer is still running, so a rejected start fires no extra event and
        // applies no boost.
        super.start();
        // A separate event type, fired without a booster reference, in addition to the base
        // BoosterStartEvent.
        OfficeBoosterStartEvent event = EventManager.getInstance().obtainEvent(OfficeBoosterStartEvent.class);
        EventManager.getInstance().fireEvent(event);
        GameApp.getInstance().getOfficeBuildingController().startBoost(boostSize, true);
    }

    private long getEndTime() {
        return getBoosterRemainingTime() + System.currentTimeMillis();
    }


    /**
     * With boostSize 2: 2 * 100 - 100 = 100, giving "+100%".
     */
    @Override
    public String getBoostDescription() {
        return "+" + (int) (boostSize * 100 - 100) + "%";
    }
}

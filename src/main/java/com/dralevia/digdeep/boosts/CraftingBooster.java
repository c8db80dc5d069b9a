/*
 * Registers a multiplier of 2 with the crafting controller under this booster's ID while its
 * 30-unit timer runs, and removes it by ID when the booster ends.
 */
package com.dralevia.digdeep.boosts;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class CraftingBooster extends AbstractBooster {
    /**
     * Passed to the crafting controller; getBoostSize returns the same 2 as a literal.
     */
    private final float multiplier = 2f;
    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_CRAFTING_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_CRAFTING_DESCRIPTION;
    }

    @Override
    public int getPrice() {
        return 20;
    }

    @Override
    public Long getDuration() {
        return 30L;
    }

    @Override
    public String getTimerName() {
        return "crafting_booster_timer";
    }

    @Override
    public String getID() {
        return "crafting_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return 2f;
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // The resume path passes the trailing flag pair reversed from the one start passes.
        GameApp.getInstance().getCraftingController().addBooster(getID(), multiplier, getEndTime(), false, true);
    }

    @Override
    public void end() {
        super.end();
        GameApp.getInstance().getCraftingController().removeBoost(getID());
    }

    @Override
    public void start() {
        // super.start must run first because it creates the timer that getEndTime reads; otherwise
        // the remaining time would be 0 and the end time would be just the current time.
        super.start();
        GameApp.getInstance().getCraftingController().addBooster(getID(), multiplier, getEndTime(), true, false);
    }

    /**
     * Adds the remaining time to the current epoch milliseconds.
     */
    private long getEndTime() {
        return getBoosterRemainingTime() + System.currentTimeMillis();
    }
}

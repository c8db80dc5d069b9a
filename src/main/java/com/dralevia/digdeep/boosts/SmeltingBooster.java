/*
 * While its 30-unit timer runs, a boost of size 2 is registered with the smelting building
 * controller under this booster's ID. The boost is removed by that ID on end.
 */
package com.dralevia.digdeep.boosts;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class SmeltingBooster extends AbstractBooster {

    /**
     * Used by getBoostSize and by both addBooster calls.
     */
    private final float boostSize = 2f;

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_SMELTING_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_SMELTING_DESCRIPTION;
    }

    @Override
    public int getPrice() {
        return 10;
    }

    @Override
    public Long getDuration() {
        return 30L;
    }

    @Override
    public String getTimerName() {
        return "smelting_booster_timer";
    }

    @Override
    public String getID() {
        return "smelting_booster_timer";
    }

    @Override
    public float getBoostSize() {
        return boostSize;
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // The resume variant passes the trailing flags reversed from start's call.
        GameApp.getInstance().getSmeltingBuildingController().addBooster(getID(), boostSize, getEndTime(), false, true);
    }

    @Override
    public void end() {
        super.end();
        // Removal goes by ID, so getID must match the ID used in addBooster.
        GameApp.getInstance().getSmeltingBuildingController().removeBoost(getID());
    }

    @Override
    public void start() {
        // super.start creates the timer first, so getEndTime sees the full remaining time rather
        // than 0.
        super.start();
        GameApp.getInstance().getSmeltingBuildingController().addBooster(getID(), boostSize, getEndTime(), true, false);
    }

    private long getEndTime() {
        return getBoosterRemainingTime() + System.currentTimeMillis();
    }
}

/*
 * Warehouse price booster with a 600-unit timer (10 * 60). While it runs, the warehouse item
 * seller widget, reached through the main menu's warehouse page, holds a 1.1 price multiplier
 * stored under this booster's ID. end removes the multiplier by that ID.
 */
package com.dralevia.digdeep.boosts;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.WarehouseBoosterStartEvent;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class WarehousePriceBooster extends AbstractBooster {
    /**
     * Public constant used for the widget and for the description text. getBoostSize returns 1.1
     * as a separate literal, so changing one means changing both.
     */
    public static final float BOOST_SIZE = 1.1f;

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BOOST_WAREHOUSE_TITLE;
    }

    @Override
    public LocalizationKey getDescription() {
        return LocalizationKey.BOOST_WAREHOUSE_DESCRIPTION;
    }

    @Override
    public int getPrice() {
        return 25;
    }

    @Override
    public Long getDuration() {
        return 10 * 60L;
    }

    @Override
    public String getTimerName() {
        return "warehouse_price_booster_timer";
    }

    @Override
    public String getID() {
        return "warehouse_price_booster";
    }

    @Override
    public float getBoostSize() {
        return 1.1f;
    }

    @Override
    protected void continueBooster() {
        super.continueBooster();
        // Resuming adds the same multiplier under the same ID as start does.
        GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier(getID(), BOOST_SIZE);
    }

    @Override
    public void end() {
        super.end();
        // Removal by ID relies on getID matching the ID used when the multiplier was added.
        GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().removePriceMultiplier(getID());
    }

    @Override
    public void start() {
        // Runs first, so a start refused because the timer is still running fires no extra event
        // and adds no multiplier.
        super.start();
        // A separate event type, created without a booster reference and fired in addition to the
        // base BoosterStartEvent.
        WarehouseBoosterStartEvent event = EventManager.getInstance().obtainEvent(WarehouseBoosterStartEvent.class);
        EventManager.getInstance().fireEvent(event);
        GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().addPriceMultiplier(getID(), BOOST_SIZE);
    }

    private long getEndTime() {
        return getBoosterRemainingTime() + System.currentTimeMillis();
    }


    /**
     * 1.1f * 100 - 100 comes to about 10 in float arithmetic, and the int cast makes it 10, giving
     * "+10%".
     */
    @Override
    public String getBoostDescription() {
        return "+" + (int) (BOOST_SIZE * 100 - 100) + "%";
    }
}

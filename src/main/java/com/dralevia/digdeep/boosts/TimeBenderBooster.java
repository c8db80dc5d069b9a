/*
 * Fast-forward purchase that works only when the player can afford its crystal price. It simulates
 * duration seconds of production, shifts the game's timers as if that time had passed, and saves.
 * Construction copies price and duration from TimeBenderData and builds a list of timer keys that
 * the shift leaves alone. The work runs in a Runnable posted with Gdx.app.postRunnable, so it runs
 * on the render thread after the time-bender panel has been shown. Crystals are spent only at the
 * end of that Runnable.
 */
package com.dralevia.digdeep.boosts;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.digdeep.managers.TimerManager;
import com.dralevia.digdeep.managers.GameMode;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

public class TimeBenderBooster {

    // Timers that are left untouched when time is skipped
    private Array<String> timerKeys = new Array<>();
    /**
     * Crystal cost; 0 makes the fast-forward free, and then no spend is recorded.
     */
    private int price;
    /**
     * Skipped time in seconds, narrowed to int from the data's duration. It drives the simulation,
     * the timer cutoff and the millisecond offset.
     */
    private int duration;
    private TimeBenderData timeBenderData;


    public TimeBenderBooster(TimeBenderData data) {
        this.price = data.getPrice();
        this.duration = (int) data.getDuration();
        this.timeBenderData = data;
        registerTimerKeys();
    }

    /**
     * Keys are matched by string equality in fastForward. Offer timers are added once per offer
     * present in the game data when this runs.
     */
    private void registerTimerKeys() {
        addTimerKey("daily_quest_reset_timer_key");
        addTimerKey("cascade_video_ad_timer_key");
        addTimerKey("city_tax_double_timer");
        addTimerKey("weekly_offer_timer");

        for (String key : GameApp.getInstance().getGameData().getOffersMap().keys()) {
            addTimerKey(GameApp.getInstance().getOfferManager().getOfferTimeKey(key));
        }
        addTimerKey("mini_offer_schedule_new_timer_key");
    }

    public void fastForwardFromShop() {
        fastForward(OriginType.shop);
    }

    public void fastForward(OriginType originType) {
        // Affordability is checked here, but the crystals are spent later, inside the posted
        // Runnable.
        boolean enoughMoney = GameApp.getInstance().getPlayerData().canAffordCrystals(price);
        if (enoughMoney) {
            GameApp.getInstance().getGameScreen().getUiStage().getTimeBenderPanel().show(timeBenderData);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // A single millisecond timestamp serves both the simulation and the timer
                    // cutoff, so both use the same "now".
                    final long simTimestamp = System.currentTimeMillis();

                    // Only the GAME and LTE modes run a simulation; in any other mode the timer
                    // shift below still happens.
                    if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                        // The simulator is reset, then refilled with slots from every mining
                        // building and from whichever smelting, crafting and makery controllers
                        // exist, before it simulates.
                        GameApp.getInstance().getOfflineSimulator().reset();
                        for (MiningBuildingController miningBuildingController : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings()) {
                            miningBuildingController.addSlotsToSimulator();
                        }
                        if (GameApp.getInstance().getSmeltingBuildingController() != null) {
                            GameApp.getInstance().getSmeltingBuildingController().resetSimulatorSlots();
                        }
                        if (GameApp.getInstance().getCraftingController() != null) {
                            GameApp.getInstance().getCraftingController().resetSimulatorSlots();
                        }
                        if (GameApp.getInstance().getMakeryController() != null) {
                            GameApp.getInstance().getMakeryController().resetSimulatorSlots();
                        }

                        GameApp.getInstance().getOfflineSimulator().simulate(duration, simTimestamp);
                    } else if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                        // The LTE path uses its own simulator, buildings and recipe controller,
                        // with the same reset, fill and simulate order.
                        GameApp.getInstance().getLteManager().getOfflineSimulator().reset();
                        for(LTEMiningBuildingController miningBuildingController : GameApp.getInstance().getLteManager().getAllMiningBuildings()) {
                            miningBuildingController.addSlotsToSimulator();
                        }
                        if (GameApp.getInstance().getLteManager().getLteRecipeBuildingController() != null) {
                            GameApp.getInstance().getLteManager().getLteRecipeBuildingController().resetSimulatorSlots();
                        }

                        GameApp.getInstance().getLteManager().getOfflineSimulator().simulate(duration, simTimestamp);
                    }

                    Array<String> allTimers = GameApp.getInstance().getTimerManager().getTimerEventsMap().keys().toArray();
                    // Loops over a copied key array, so removing or rescheduling timers inside the
                    // loop does not disturb the iteration.
                    for (String timerName : GameApp.getInstance().getTimerManager().getTimerEventsMap().keys().toArray()) {
                        if (timerName == null) continue;
                        if (timerKeys.contains(timerName, false)) continue;

                        TimerManager.TimerEvent2 timerEvent = GameApp.getInstance().getTimerManager().getTimerEventsMap().get(timerName);
                        long timerEndTime = timerEvent.endTime;


                        // Timers ending within the skipped time are dropped, the rest are shortened
                        if ((timerEndTime < (simTimestamp / 1000) + duration)) {
                            // Example: with duration 3600 and simTimestamp 1,000,000,000 ms, the
                            // cutoff is 1,000,000 + 3600 = 1,003,600 seconds. A timer ending at
                            // 1,002,000 is removed, and one ending at 1,010,000 is kept.
                            GameApp.getInstance().getTimerManager().removeTimer(timerName);

                        } else {
                            // A kept timer loses the skipped time: with 10,000 left and duration
                            // 3600, it is rescheduled to 6,400.
                            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(timerName);
                            GameApp.getInstance().getTimerManager().rescheduleTimer(timerName, timeLeft - duration);
                        }


                    }

                    allTimers.clear();

                    // The skipped time as negative milliseconds, e.g. -3600 * 1000 = -3,600,000.
                    // The same value goes to both gift-claim setters and to the bunker floor's
                    // speedUpItem.
                    long savedTimestamp = -duration * 1000L;
                    GameApp.getInstance().getPlayerData().changeLastShopDailyGiftClaimedMillis(savedTimestamp);
                    GameApp.getInstance().getPlayerData().changeLastShopCardGiftClaimedMillis(savedTimestamp);

                    BunkerBuildingController bunkerBuildingController = GameApp.getInstance().getBunkerBuildingController();
                    // If either the bunker controller or its current floor is absent, the speed-up
                    // is skipped.
                    if(bunkerBuildingController != null) {
                        BunkerFloorController currentFloor = bunkerBuildingController.getCurrentFloor();
                        if(currentFloor != null) {
                            currentFloor.speedUpItem(savedTimestamp);
                        }
                    }


                    // Charged only after all the state changes, recording the origin type and the
                    // data's id.
                    if (price != 0) {
                        GameApp.getInstance().getPlayerData().spendCrystals(price, originType, timeBenderData.getId());
                    }
                    // save and forceSave are both called once the shifted state is complete.
                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();
                    // The panel shown before posting is started only after the simulation, the
                    // shifts and the saves have finished.
                    GameApp.getInstance().getGameScreen().getUiStage().getTimeBenderPanel().start();

                }
            });

        } else {
            // When the player cannot afford it, nothing is shown or simulated; the shop page
            // selects its diamonds button instead.
            GameApp.getInstance().getMainMenu().getShopPage().selectDiamondsButton();
        }
    }

    /**
     * Keys added after construction also take effect, because the list is read each time the
     * Runnable runs. A key added twice is stored twice.
     */
    public void addTimerKey(String key) {
        timerKeys.add(key);
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }
}

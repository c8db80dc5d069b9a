/*
 * Robolectric tests that start a game run, level the player to 5, fetch the city tax floor by its
 * id and check its income, collection, upgrade, the tax paid by tapping city walkers, and the HUD
 * coin label. Each event test registers a Recorder on the shared EventManager and unregisters it
 * at the end, so one test's recorder never counts another test's events. Expected amounts are
 * mostly derived from the floor's and PlayerData's own getters at the time of the check rather
 * than fixed numbers, so changed game data still passes as long as the rules hold.
 */
package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.PedestrianTaxCollectEvent;
import com.dralevia.digdeep.gameHelpers.AbstractSellResourcesGameHelper;
import com.dralevia.digdeep.managers.citysim.Pedestrian;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.context.GameApp;
import telronor.TelroNor;

/**
 * The city-council floors and the city tax.
 * The floor used is the city tax floor, which the game adds when the player reaches level 5.
 */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {

    /** Records the events the game fires, copying their values (events go back to a pool). */
    public static class Recorder implements IObserver {
        /**
         * Filled in firing order and paired by index with collectedAmounts, so index 0 is the
         * first collect after registration.
         */
        public final List<String> collectedIds = new ArrayList<>();
        public final List<Long> collectedAmounts = new ArrayList<>();
        public final List<Integer> upgradeLevels = new ArrayList<>();

        @EventHandler
        public void onCollect(TelroNorCollectEvent event) {
            collectedIds.add(event.getBuildingId());
            collectedAmounts.add(event.getCollectAmount());
        }

        /**
         * Only a count is kept, since the tax amounts are checked on the player's coin balance
         * instead.
         */
        public int taxEvents;

        @EventHandler
        public void onTax(PedestrianTaxCollectEvent event) {
            taxEvents++;
        }

        @EventHandler
        public void onUpgrade(TelroNorUpgradeEvent event) {
            upgradeLevels.add(event.getLevel());
        }
    }

    /** Skips the intro by its SKIP button, and levels the player up to 5. */
    private static TelroNor startWithCityTaxFloor(GameRun run) throws InterruptedException {
        // Order matters: the intro is skipped before levelling, and the frames let the level-up
        // take effect before the floor is looked up.
        GameRun.skipIntro(run);
        GameRun.levelTo(run, 5);
        run.frames(5);
        // A null result means level 5 did not add the floor, which the assertion reports with a
        // readable message.
        TelroNor floor = GameApp.getInstance().getBaseBuildingController().getTelroNorByID("city_tax_building");
        assertNotNull("level 5 adds the city tax floor", floor);
        return floor;
    }

    @Test
    public void collectBusinessIncome() throws InterruptedException {
        GameRun run = GameRun.start();
        TelroNor floor = startWithCityTaxFloor(run);
        PlayerData player = GameApp.getInstance().getPlayerData();
        Recorder recorder = new Recorder();
        // Registered after setup, so events fired while levelling are not recorded and all counts
        // start at zero.
        EventManager.getInstance().registerObserver(recorder);

        // Income accrues as the game's process loop runs it (speed × seconds), plus a tap on the floor.
        floor.process(100f);
        long accrued = floor.getCollectableAmount();
        // The expected value truncates like the cast: a speed of 2.5 over 100 seconds gives 250,
        // and 2.57 gives 257.
        assertEquals((long) (100f * floor.getProductionSpeed()), accrued);
        floor.onTap(500, 500);
        // The tap adds the larger of 3 and the truncated speed: a speed of 2.5 adds max(3, 2) = 3,
        // a speed of 7.9 adds 7.
        assertEquals("a tap adds at least 3", accrued + Math.max(3, (int) floor.getProductionSpeed()), floor.getCollectableAmount());
        // Taken after the tap, so the amount expected from collect includes the tap's share.
        long held = floor.getCollectableAmount();

        long coinsBefore = player.getCoins();
        floor.collect();

        assertEquals("collected coins are added", coinsBefore + held, player.getCoins());
        assertEquals("the floor is emptied", 0, floor.getCollectableAmount());
        // One collect call fires exactly one event, however many coins it moves.
        assertEquals(1, recorder.collectedIds.size());
        assertEquals("city_tax_building", recorder.collectedIds.get(0));
        assertEquals("the event reports the amount collected", Long.valueOf(held), recorder.collectedAmounts.get(0));

        // Production stops at capacity.
        floor.process(1_000_000f);
        // A million seconds would hold speed × 1,000,000 without the cap, so equality with the
        // capacity shows the clamp.
        assertEquals(floor.getCapacity(), floor.getCollectableAmount());
        assertTrue(floor.canClaim());
        EventManager.getInstance().unregisterObserver(recorder);
    }

    @Test
    public void upgradeBusinessWithCoins() throws InterruptedException {
        GameRun run = GameRun.start();
        TelroNor floor = startWithCityTaxFloor(run);
        PlayerData player = GameApp.getInstance().getPlayerData();
        Recorder recorder = new Recorder();
        EventManager.getInstance().registerObserver(recorder);

        int level = floor.getLevel();
        // Price and capacity are read before granting the price, so the upgrade can succeed
        // whatever the starting balance.
        long price = floor.getNextPrice();
        long capacity = floor.getCapacity();
        player.addCoins(price, OriginType.inner_building, Origin.city_tax);
        long coins = player.getCoins();

        floor.tryUpgrade();

        assertEquals("the price is paid", coins - price, player.getCoins());
        assertEquals("level +1", level + 1, floor.getLevel());
        assertTrue("capacity grows", floor.getCapacity() > capacity);
        assertEquals(1, recorder.upgradeLevels.size());
        assertEquals(Integer.valueOf(level + 1), recorder.upgradeLevels.get(0));

        // Without the coins: nothing is paid, the level stays and (player level ≤ 10) the sell-resources hint runs.
        player.spendCoins(player.getCoins());
        player.addCoins(floor.getNextPrice() - 1, OriginType.inner_building, Origin.city_tax);
        long short1 = player.getCoins();
        // Checked first, so the later assertion shows the failed upgrade started the hint and it
        // was not already running.
        assertFalse(GameApp.getInstance().getGameHelperManager().getOngoingHelper() instanceof AbstractSellResourcesGameHelper);
        floor.tryUpgrade();
        assertEquals(short1, player.getCoins());
        assertEquals(level + 1, floor.getLevel());
        // Still one: the failed upgrade fired no upgrade event.
        assertEquals(1, recorder.upgradeLevels.size());
        assertTrue("the sell-resources hint runs",
                GameApp.getInstance().getGameHelperManager().getOngoingHelper() instanceof AbstractSellResourcesGameHelper);
        EventManager.getInstance().unregisterObserver(recorder);
    }

    @Test
    public void cityTaxFromPedestrians() throws Exception {
        GameRun run = GameRun.start();
        startWithCityTaxFloor(run);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // What GameStartEvent does for a player past the tutorial: start the city with its walkers.
        GameApp.getInstance().getCitySim().init();
        run.frames(3);
        assertEquals(NavigationManager.LocationMode.OUTSIDE, GameApp.getInstance().getNavigationManager().getLocationMode());
        List<Pedestrian> walkers = new ArrayList<>();
        for (Object actor : GameRun.cityActors()) {
            if (actor instanceof Pedestrian) walkers.add((Pedestrian) actor);
        }
        // Two walkers are needed because the first one pays nothing on a second tap until its icon
        // returns.
        assertTrue("the city has walkers", walkers.size() >= 2);
        Recorder recorder = new Recorder();
        EventManager.getInstance().registerObserver(recorder);

        // Truncating as the test expects: a level coin amount of 1,000 gives 20, and any amount
        // under 50 gives 0, which the next line rules out.
        long tax = (long) (player.getLevelCoinsAmount() / 50f);
        assertTrue(tax > 0);
        long coins = player.getCoins();
        Pedestrian walker = walkers.get(0);
        walker.onTap(walker.getX(), walker.getY());
        assertEquals("a walker pays 1/50 of the level coin amount", coins + tax, player.getCoins());
        assertEquals(1, recorder.taxEvents);
        walker.onTap(walker.getX(), walker.getY());
        assertEquals("a second tap before the icon returns pays nothing", coins + tax, player.getCoins());
        assertEquals(1, recorder.taxEvents);

        // The tax combo's timer (TaxComboDialog) doubles the tax.
        GameApp.getInstance().getTimerManager().addTimer("city_tax_double_timer", 60 * 5);
        coins = player.getCoins();
        // A different walker, since the first still pays nothing.
        Pedestrian other = walkers.get(1);
        other.onTap(other.getX(), other.getY());
        assertEquals("doubled while city_tax_double_timer runs", coins + 2 * tax, player.getCoins());
        assertEquals(2, recorder.taxEvents);
        EventManager.getInstance().unregisterObserver(recorder);
    }

    /** The HUD coin counter shows 999,999,999 coins as 999,999K, not rounded up to 1,000,000K. */
    @Test
    public void coinCounterShowsCoinsJustUnderABillion() throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Adds the difference, so the balance is exactly 999,999,999 whatever the run started
        // with.
        player.addCoins(999_999_999L - player.getCoins(), OriginType.inner_building, Origin.city_tax);
        run.frames(5);
        // Matched by exact text: a formatter that rounded up would show 1,000,000K and this lookup
        // would find nothing.
        assertNotNull(GameRun.labelReading("999,999K"));
    }
}

package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.PurchaseReceivedEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.digdeep.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.digdeep.events.firebase.ReturnGameEvent;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.BeforeYouLeaveDialog;
import com.dralevia.digdeep.ui.menu.shop.ShopVideoRewardCard;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;
import com.dralevia.digdeep.utils.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.context.GameApp;

/**
 * The shop and offline earnings, run through the game's own taps and lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /** A gem pack tap goes to the billing client, which answers unpaid, so nothing is granted. */
    @Test
    public void buyingGemsGrantsNothingWhenTheStoreAnswersUnpaid() throws InterruptedException {
        GameRun run = GameRun.startAtLevel(7);   // the shop opens at level 7
        Seen seen = new Seen();
        PlayerData player = GameApp.getInstance().getPlayerData();
        int crystals = player.getCrystals();

        GameApp.getInstance().getMainMenu().openShopDiamonds();
        run.frames(60);   // the shop scrolls to its gem packs
        GemPurchaseWidget pack = GameApp.getInstance().getMainMenu().getShopPage().getGemPackById("metropolis.basic.gems_1");
        assertNotNull("the 100-gem pack is in the shop", pack);
        run.tap(pack);
        run.frames(10);

        assertEquals("the tap started the purchase of the 100-gem pack", 1, seen.packPurchases);
        assertTrue("the billing client was asked for the product",
                ShadowLog.getLogsForTag("Billing").stream().anyMatch(l -> l.msg.contains("metropolis.basic.gems_1") && l.msg.contains("unpaid")));
        assertEquals("no purchase reached the game", 0, seen.purchasesReceived);
        assertEquals("no crystals granted", crystals, GameApp.getInstance().getPlayerData().getCrystals());
    }

    /** The shop's free-coins card plays a rewarded video; once watched, its coins land and the cooldown starts. */
    @Test
    public void watchingTheShopVideoGivesFreeCoins() throws InterruptedException {
        GameRun run = GameRun.startAtLevel(7);   // the shop opens at level 7
        Seen seen = new Seen();
        PlayerData player = GameApp.getInstance().getPlayerData();
        long coins = player.getCoins();
        long reward = (long) (player.getLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount"));
        assertTrue("the card offers coins", reward > 0);

        GameApp.getInstance().getMainMenu().openShopCoins();
        run.frames(5);
        ShopVideoRewardCard card = GameRun.findIn(GameApp.getInstance().getMainMenu().getShopPage(), ShopVideoRewardCard.class);
        assertNotNull("the free-coins card is in the shop", card);
        run.tap(card);
        run.frames(10);

        assertEquals("the video was watched to the end", 1, seen.videosFinished);
        assertEquals("the video's coins landed", coins + reward, GameApp.getInstance().getPlayerData().getCoins());
        assertTrue("the free-coins cooldown started", GameApp.getInstance().getTimerManager().contains("shop_ad_coins_cooldown_timer_key"));
    }

    /** On resume the idle time away is replayed against the mining floor; materials land, capped by idle time, and the cap shrinks. */
    @Test
    public void resumingGivesWhatTheIdleTimeEarned() throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        Seen seen = new Seen();
        MiningBuildingController floor = GameRun.firstMiningFloor(run);
        assertEquals("a mining floor stands", 1, GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings().size);
        ObjectMap<String, Float> share = floor.getMaterialProbability();
        float perSecond = floor.getSpeed();
        PlayerData player = GameApp.getInstance().getPlayerData();
        assertEquals("a new player may be away an hour", 3600, player.getIdleTime());

        // Away two hours with an hour of idle time: only the hour is paid, the cap stays at its floor.
        awayAndBack(run, 2 * 3600, 3600, share, perSecond);
        assertEquals(1, seen.returns);
        assertEquals(3600, GameApp.getInstance().getPlayerData().getIdleTime());

        // With four hours of idle time, three hours away are all paid and the cap shrinks by the two past the first hour.
        GameApp.getInstance().getPlayerData().addIdleTime(3 * 3600);
        awayAndBack(run, 3 * 3600, 3 * 3600, share, perSecond);
        assertEquals(2, seen.returns);
        assertEquals(2 * 3600, GameApp.getInstance().getPlayerData().getIdleTime());
    }

    private static void awayAndBack(GameRun run, long awaySeconds, long paidSeconds, ObjectMap<String, Float> share, float perSecond)
            throws InterruptedException {
        GameApp.getInstance().getGameApp().pause();
        PlayerData player = GameApp.getInstance().getPlayerData();
        ObjectMap<String, Integer> before = new ObjectMap<>();
        for (ObjectMap.Entry<String, Float> e : share) before.put(e.key, player.getWarehouse().getMaterialAmount(e.key));
        GameApp.getInstance().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - awaySeconds * 1000;

        GameApp.getInstance().getGameApp().resume();

        for (ObjectMap.Entry<String, Float> e : share) {
            float expected = before.get(e.key) + e.value * perSecond * paidSeconds;
            int got = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(e.key);
            assertEquals(e.key + " earned for " + paidSeconds + " s", expected, got, expected * 0.01f + 2f);
        }
        run.frames(2);
    }

    /** Counts the game's events of interest. */
    public static class Seen implements IObserver {
        int packPurchases, purchasesReceived, videosFinished, returns;

        Seen() {
            EventManager.getInstance().registerObserver(this);
        }

        @EventHandler
        public void on(CrystalPackPurchaseEvent e) { packPurchases++; }

        @EventHandler
        public void on(PurchaseReceivedEvent e) { purchasesReceived++; }

        @EventHandler
        public void on(RewardedVideoFinishEvent e) { videosFinished++; }

        @EventHandler
        public void on(ReturnGameEvent e) { returns++; }
    }

    /** The idle boost offered on leaving, shut while idle time was full, opens after time away and its video adds the time. */
    @Test
    public void idleBoostVideoOnLeavingAddsTimeOnceThereIsRoom() throws InterruptedException {
        GameRun run = GameRun.relaunchAt(10);     // from level 10 the back key offers the idle boost
        Seen seen = new Seen();
        PlayerData player = GameApp.getInstance().getPlayerData();
        player.addIdleTime(4 * 3600);             // idle time at its 4 h cap
        assertTrue(run.until(() -> !GameApp.getInstance().getCameraController().isMoving(), 15));
        run.back();
        assertTrue(run.until(() -> GameApp.getInstance().getDialogManager().getTopDialog() instanceof BeforeYouLeaveDialog, 5));
        BeforeYouLeaveDialog leave = (BeforeYouLeaveDialog) GameApp.getInstance().getDialogManager().getTopDialog();
        run.frames(30);
        run.tap(leave.getCloseButton());
        assertTrue(run.until(() -> !GameApp.getInstance().getDialogManager().isDialogOpen(), 5));

        // Three hours away: the idle time left drops to two hours, so the boost fits again.
        GameApp.getInstance().getGameApp().pause();
        GameApp.getInstance().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - 3 * 3600 * 1000L;
        GameApp.getInstance().getGameApp().resume();
        run.frames(10);
        run.claimWelcomeBack();
        int idle = player.getIdleTime();
        assertEquals(2 * 3600, idle);
        run.back();
        assertTrue(run.until(() -> GameApp.getInstance().getDialogManager().getTopDialog() == leave, 5));
        run.frames(30);
        run.tap(GameRun.findIn(leave, TimerButton.class));
        run.frames(10);

        assertEquals("the video was watched to the end", 1, seen.videosFinished);
        assertEquals("the boost's 15 minutes are added", idle + 900, player.getIdleTime());
    }
}

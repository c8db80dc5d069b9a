package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.control;
import static com.dralevia.digdeep.GameRun.iconControl;
import static com.dralevia.digdeep.GameRun.ownedCards;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.headless.BackendStandIn;
import com.dralevia.digdeep.ui.dialogs.CloudSaveDialog;
import com.dralevia.digdeep.ui.dialogs.InboxDialog;
import com.dralevia.digdeep.ui.dialogs.MessageDialog;
import com.dralevia.digdeep.ui.dialogs.SettingsLoadDialog;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.locale.LocalizationKey;

/** The game parts that ask the game's server (here its stand-in on loopback), driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /** The free card pack in the shop's Cards tab asks the server's time, gives its cards and starts its 8 h timer. */
    @Test
    public void freeCardPackIsClaimedOnServerTime() throws InterruptedException {
        GameRun run = startAtLevel(7);
        PlayerData player = GameApp.getInstance().getPlayerData();
        ShopCardPackData free = GameApp.getInstance().getGameData().getShopCardPackDataById("card_pack_free");
        int cards = ownedCards(player);
        long before = System.currentTimeMillis();

        run.tap(GameApp.getInstance().getMainMenu().getShopButton());
        run.frames(30);
        run.tap(iconControl("ui-shop-cards-icon"));
        run.frames(30);
        run.scrollIntoView(GameRun.find(CardPackWidget.class).get(0));   // the price-0 pack comes first
        run.tap(GameRun.find(CardPackWidget.class).get(0));
        assertTrue("the server's time comes back and the cards are given",
                run.until(() -> ownedCards(player) == cards + free.getAllCardsCount(), 10));
        assertTrue("the claim is stamped with the server's time", player.getLastShopCardGiftClaimedMillis() >= before);
        long left = GameApp.getInstance().getTimerManager().getTimeLeft("free_card_timer");
        assertTrue("the 8 h timer runs: " + left, left > 8 * 3600 - 60 && left <= 8 * 3600);
    }

    /**
     * Settings → link account → CONNECT. A cancelled account picker leaves CONNECT usable; with the picker
     * answered the player is signed in (CONNECTED, the account's name in the settings) and the save is uploaded.
     * SAVE stores the save on the server, LOAD brings it back over later spending; CONNECTED then signs out.
     */
    @Test
    public void connectSignsInSavesLoadsAndSignsOut() throws InterruptedException {
        GameRun run = startAtLevel(4);
        openCloudSave(run);
        CloudSaveDialog cloud = GameRun.findOne(CloudSaveDialog.class);
        Actor connect = control(cloud, LocalizationKey.DIALOG_SETTINGS_CONNECT);
        run.tap(connect);
        run.answerAccountPicker(null);
        assertTrue("CONNECT is usable again", run.until(() -> connect.isTouchable(), 5));

        run.tap(connect);
        run.answerAccountPicker("digger@gmail.com");
        assertTrue("signed in", run.until(() -> GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated"), 10));
        assertTrue("the save is uploaded", run.until(() -> GameApp.getInstance().getPlayerData().getBulkConfigLongValue("lastSaveToServerTime", 0) > 0, 10));
        control(cloud, LocalizationKey.DIALOG_SETTINGS_CONNECTED);
        GameRun.findText("digger");   // the settings' username row
        run.frames(10);
        run.tap(control(GameRun.findOne(MessageDialog.class), LocalizationKey.GOT_IT));   // the "saved" notice (the back key waits while a hint runs)
        assertTrue("the notice leaves", run.until(() -> GameRun.find(MessageDialog.class).isEmpty(), 5));

        PlayerData player = GameApp.getInstance().getPlayerData();
        long saved = player.getCoins();
        long uploaded = player.getBulkConfigLongValue("lastSaveToServerTime", 0);
        run.tap(control(cloud, LocalizationKey.DIALOG_SETTINGS_SAVE));
        assertTrue("SAVE is acknowledged", run.until(() -> player.getBulkConfigLongValue("lastSaveToServerTime", 0) > uploaded, 10));
        run.frames(10);
        run.tap(control(GameRun.findOne(MessageDialog.class), LocalizationKey.GOT_IT));
        assertTrue("the notice leaves", run.until(() -> GameRun.find(MessageDialog.class).isEmpty(), 5));
        player.spendCoins(saved / 2);
        Object screen = GameApp.getInstance().getGameScreen();
        run.tap(control(cloud, LocalizationKey.DIALOG_SETTINGS_LOAD));
        assertTrue("the server holds the save", run.until(() -> GameRun.find(SettingsLoadDialog.class).size() == 1, 10));
        run.tap(control(GameRun.findOne(SettingsLoadDialog.class), LocalizationKey.DIALOG_SETTINGS_LOAD));
        assertTrue("LOAD restarts the game", run.until(() -> GameApp.getInstance().getGameScreen() != screen, 60));
        assertEquals("with the saved coins", saved, GameApp.getInstance().getPlayerData().getCoins());

        run.frames(60);
        openCloudSave(run);
        run.tap(control(GameRun.findOne(CloudSaveDialog.class), LocalizationKey.DIALOG_SETTINGS_CONNECTED));
        assertTrue("signed out", run.until(() -> !GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated"), 5));
        control(GameRun.findOne(CloudSaveDialog.class), LocalizationKey.DIALOG_SETTINGS_CONNECT);
        assertEquals("the account is cleared", "", GameApp.getInstance().getSaveManager().getSaveData().getUserEmail());
    }

    /**
     * A claim the server holds arrives with the minute's check and is granted from the settings' inbox, once:
     * a second tap on CLAIM while the card animates out grants nothing more.
     */
    @Test
    public void heldClaimArrivesInTheInbox() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        BackendStandIn.holdClaim(player.getUserId(), 1000, 5);
        Timer.instance().delay(-60_000);   // a minute passes
        Timer.instance().stop();
        Timer.instance().start();
        assertTrue("the claim arrives", run.until(() -> player.getClaims().size == 1, 10));

        long coins = player.getCoins();
        int crystals = player.getCrystals();
        run.tap(GameApp.getInstance().getHud().getShowSettingsButton());
        run.frames(30);
        run.tap(control(GameRun.ui().getRoot(), LocalizationKey.INBOX));
        run.frames(30);
        Actor claim = control(GameRun.findOne(InboxDialog.class), LocalizationKey.COMMON_CLAIM);
        run.tap(claim);
        run.frames(2);
        run.tap(claim);   // again, while the card shrinks away
        run.frames(60);
        assertEquals("its coins are granted once", coins + 1000, player.getCoins());
        assertEquals("and its crystals", crystals + 5, player.getCrystals());
        assertEquals("the inbox is empty", 0, player.getClaims().size);
    }

    private static void openCloudSave(GameRun run) throws InterruptedException {
        run.tap(GameApp.getInstance().getHud().getShowSettingsButton());
        run.frames(30);
        run.tap(control(GameRun.ui().getRoot(), LocalizationKey.DIALOG_SETTINGS_LINK_ACCOUNT));
        run.frames(30);
    }
}

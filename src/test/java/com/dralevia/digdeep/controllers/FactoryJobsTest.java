/*
 * Drives one sale from start to finish. It starts a run past the intro, adds five units of a
 * material, opens the warehouse page on that material and taps its sell button. It then checks the
 * stock drop, the coin gain and the captured sell event against one another. A SellRecorder
 * listens on the event manager only while the page is opened and tapped.
 */
package com.dralevia.digdeep.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralevia.digdeep.GameRun;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.Warehouse;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;

/**
 * Selling from the warehouse, run through the taps the player makes (recipes are walked on the
 * real factories in TutorialJobsTest). In this package because RecipeChooseListener/SlotListener are package-private
 * (only reached through the widgets here, though).
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryJobsTest {

    /**
     * Keeps the material and amount of the WarehouseItemSellEvent it is handed; a later event
     * overwrites an earlier one.
     */
    public static class SellRecorder implements IObserver {
        public String material;
        /**
         * -1 marks that no event arrived; it can never equal the sold count, which the test
         * requires to be at least 1.
         */
        public int amount = -1;

        @EventHandler
        public void onSell(WarehouseItemSellEvent event) {
            material = event.getMaterialID();
            amount = event.getAmount();
        }
    }

    @Test
    public void sellingFromTheWarehouseTurnsMaterialIntoCoins() throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        Warehouse warehouse = player.getWarehouse();
        String material = "iron-rod";
        long cost = GameApp.getInstance().getGameData().getMaterialById(material).getCost();
        // Stock is read after the five are added, so any amount the run already held counts toward
        // stockBefore as well.
        warehouse.addMaterial(material, 5);
        int stockBefore = warehouse.getMaterialAmount(material);
        long coinsBefore = player.getCoins();

        SellRecorder recorder = new SellRecorder();
        EventManager.getInstance().registerObserver(recorder);
        try {
            // Warehouse tab opened on the material, then the SELL button
            GameApp.getInstance().getMainMenu().toggleWarehousePage(material);
            // Two frames run between opening the page and tapping, so the sell button is looked up
            // on the page as it stands after the toggle.
            run.frames(2);
            run.tap(GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton());
        } finally {
            // Unregistering in finally takes the recorder off the manager even when a tap throws,
            // since the manager is reached through getInstance and so is shared beyond this test.
            EventManager.getInstance().unregisterObserver(recorder);
        }

        // The amount sold is read from the stock change rather than assumed, so the test holds
        // whatever quantity the seller widget picks, as long as it lies between 1 and stockBefore.
        int sold = stockBefore - warehouse.getMaterialAmount(material);
        assertTrue("some " + material + " left the warehouse (sold " + sold + ")", sold > 0 && sold <= stockBefore);
        // sold is an int and cost a long, so the product is computed in long; for example, 5 sold
        // at a cost of 20 expects coinsBefore + 100.
        assertEquals("coins up by amount x price", coinsBefore + sold * cost, player.getCoins());
        assertEquals(material, recorder.material);
        assertEquals(sold, recorder.amount);
    }
}

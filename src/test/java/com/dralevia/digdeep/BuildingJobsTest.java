/*
 * End-to-end tests that drive the game through the GameRun helpers, under Robolectric. Each test
 * starts a fresh run at some level. It then writes the needed coins, crystals, papers or materials
 * straight into PlayerData and reaches the feature only by taps on actors found in the stage,
 * waiting a number of frames or polling until a condition holds. All state is read through the
 * GameApp singleton, so references are taken again after anything that restarts the game.
 * Assertions compare balances taken just before a tap with the balances just after it.
 */
package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.control;
import static com.dralevia.digdeep.GameRun.isIn;
import static com.dralevia.digdeep.GameRun.panTo;
import static com.dralevia.digdeep.GameRun.startAtLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.BunkerFloorController;
import com.dralevia.digdeep.ui.controllers.BunkerFloorView;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.ui.controllers.OfficeLabPanel;
import com.dralevia.digdeep.ui.dialogs.OfficePaperTradeDialog;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.widgets.OfficePaperBuyWidget;
import com.dralevia.digdeep.ui.widgets.OfficePaperRow;
import com.dralevia.digdeep.ui.widgets.OfficePaperSellWidget;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.ui.menu.pages.BusinessPermitsPage;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.TransportContractWidget;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.MiningBuildingController;

import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.ui.dialogs.StationRefillDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import app.locale.TextVariant;
import app.stats.IdleIncomeWidget;
import app.stats.ResearchPermitPanel;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import app.reward.AutoFitLabel;
import app.reward.OfficePaperPopup;
import app.reward.StationIncomeClaimPanel;

/** The station's contracts, the bunker, the office labs, permits and trade licences, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {

    /**
     * A player at the station's level (7) with the mine floors its quests asked for, back after ten minutes away,
     * follows the level's enter-the-mine hint down and up again, then fills the first contract by its slots' refills
     * (iron and coal, over half held, for videos; copper for crystals), sends it and finishes it with crystals; five
     * claims in a row each leave a three-material contract, filled by the refill and sent again, and a new start keeps
     * the last.
     */
    @Test
    public void stationContractIsRefilledSentAndFinished() throws InterruptedException {
        GameRun run = GameRun.startPastIntro();
        // The unlock level comes from the game data rather than a constant, so the test follows
        // whatever the configuration sets.
        int level = GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingUnlockLevel();
        GameRun.levelTo(run, level);
        PlayerData player = GameApp.getInstance().getPlayerData();
        // the floors the quests up to the station's level ask for, as building them writes them: the iron mine's three, the sand mine's two
        player.addMiningBuilding("iron_coal_mine_area", 1);
        player.addMiningBuilding("iron_coal_mine_area", 2);
        player.addMiningBuilding("iron_coal_mine_area", 3);
        // The segment is set one past the floors just added: three iron floors give segment 4, two
        // sand floors give segment 3.
        player.getMineAreaUserData("iron_coal_mine_area").setSegment(4);
        player.addMiningBuilding("sand_clay_mine_area", 1);
        player.addMiningBuilding("sand_clay_mine_area", 2);
        player.getMineAreaUserData("sand_clay_mine_area").setSegment(3);
        // Restarts at the same level with 600,000 ms (ten minutes) away, so the offline mining has
        // time to fill the warehouse. The player is read again so the checks below look at the new
        // run's data.
        run = GameRun.relaunchAt(run, level, 600_000L);
        player = GameApp.getInstance().getPlayerData();
        assertEquals("level 4 made the sand mine the current one", "sand_clay_mine_area", player.getCurrentMineID());
        // Every ore each floor can roll must have a positive stock, not just the main ones.
        for (MiningBuildingController floor : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings()) {
            for (ObjectMap.Entry<String, Float> ore : floor.getMaterialProbability()) {
                assertTrue(ore.key + " was mined while away", player.getWarehouse().getMaterialAmount(ore.key) > 0);
            }
        }

        StationBuildingController station = GameApp.getInstance().getStationBuildingController();
        // claiming the welcome-back at this level starts the enter-the-mine hint, which holds the city still until the player goes down
        assertTrue("the hint brings the camera to the mine", run.until(() -> !GameApp.getInstance().getCameraController().isMoving(), 10));
        // Tapping the current mine's renderer is what takes the city view underground.
        GameRun.tapWorldObject(run, GameApp.getInstance().getCurrentMineArea().getRenderer());
        assertTrue("down in the mine", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND, 10));
        assertTrue("the mine of two floors offers its boosters", run.until(() -> GameRun.find(BoosterSelectionDialog.class).size() == 1, 10));
        run.frames(30);
        // The first back press only closes the booster dialog, and the second one leaves the mine.
        run.back();
        assertTrue("back closes the boosters", run.until(() -> !GameApp.getInstance().getDialogManager().hasOpenDialogs(), 5));
        run.back();
        assertTrue("up again", run.until(() -> GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE
                && !GameApp.getInstance().getCameraController().isMoving(), 10));
        // The camera is panned first so the station's centre is on screen when the world tap at
        // that same point lands.
        panTo(run, station.getRenderer().getX() + station.getRenderer().getWidth2() / 2);
        run.tapWorld(station.getRenderer().getX() + station.getRenderer().getWidth2() / 2, station.getRenderer().getY() + station.getRenderer().getHeight2() / 2);
        run.frames(120);
        assertEquals(NavigationManager.LocationMode.STATION_BUILDING, GameApp.getInstance().getNavigationManager().getLocationMode());
        StationLineController line = station.getStationLines().get(0);
        TransportContractWidget widget = GameRun.findOne(TransportContractWidget.class);
        // Kept so each round can tap its claim button and wait for it to leave the stage.
        StationIncomeClaimPanel claimed = GameApp.getInstance().getGameScreen().getUiStage().getStationIncomeClaimPanel();
        // Enough crystals for the crystal refills and the five finish-now taps of the loop.
        player.addCrystals(10_000, OriginType.level_up, Origin.standard);
        for (int i = 0; i < 5; i++) {
            // Copied before the refills and the send, because the line's contract is replaced
            // after each claim.
            ObjectIntMap<String> cargo = new ObjectIntMap<>(line.getUserData().contractData.materials);
            assertEquals(TransportLineUserData.State.START, line.getUserData().state);
            if (i == 0) assertEquals("the first contract: iron, coal and copper", 3, cargo.size);
            // each short slot opens the refill: its video where the player holds at least the shortfall, crystals otherwise
            int videos = 0;
            // Each slot tap may open refill dialogs. A video button is used when one is offered,
            // and the gem button otherwise; only video refills are counted and checked for costing
            // nothing.
            for (TransportContractWidget.MaterialSlot slot : GameRun.find(widget, TransportContractWidget.MaterialSlot.class)) {
                run.tap(slot);
                run.frames(30);
                for (StationRefillDialog refill : GameRun.find(StationRefillDialog.class)) {
                    TimerButton video = GameRun.findIn(refill, TimerButton.class);
                    int before = player.getCrystals();
                    run.tap(video != null ? video : GameRun.findIn(refill, GemButton.class));
                    run.frames(30);
                    if (video == null) continue;
                    videos++;
                    assertEquals("the video refill costs no crystals", before, player.getCrystals());
                }
            }
            if (i == 0) {
                assertEquals("iron and coal came by their videos, copper by crystals", 2, videos);
                // Iron and coal only need at least the shortfall plus 5, since the player may
                // already hold some. Copper is held at zero before, so it must be exact: a
                // contract asking for 20 copper leaves 25.
                for (String ore : new String[]{"iron", "coal"}) assertTrue(ore + ": the shortfall and a bonus", player.getWarehouse().getMaterialAmount(ore) >= cargo.get(ore, 0) + 5);
                assertEquals("copper, imported, came by the refill: the shortfall and a bonus", cargo.get("copper", 0) + 5, player.getWarehouse().getMaterialAmount("copper"));
            }

            Actor send = control(widget, LocalizationKey.SEND);
            // Waits until a hit test at the button's centre finds an actor, which means it is laid
            // out and takes touches.
            assertTrue("SEND takes taps", run.until(() -> send.hit(send.getWidth() / 2, send.getHeight() / 2, true) != null, 10));
            run.tap(send);
            run.frames(30);
            assertEquals(TransportLineUserData.State.PROGRESS, line.getUserData().state);
            // Only the refill bonus stays behind. In the example above, 25 copper minus the 20
            // sent leaves 5.
            if (i == 0) assertEquals("the cargo left the warehouse", 5, player.getWarehouse().getMaterialAmount("copper"));
            assertTrue(GameApp.getInstance().getTimerManager().contains(line.getTimerKey()));

            int crystals = player.getCrystals();
            Actor now = control(widget, LocalizationKey.GET_NOW);
            assertTrue(run.until(() -> now.hit(now.getWidth() / 2, now.getHeight() / 2, true) != null, 10));
            run.tap(now);
            assertTrue(run.until(() -> line.getUserData().state == TransportLineUserData.State.CLAIM, 5));
            assertTrue("finishing now cost crystals", player.getCrystals() < crystals);
            run.frames(70);   // CLAIM's intro (under a second) ends: it drops out of place at 0.2 s, which would lift the finger off it

            // Both values are read before the claim, so the payout is checked as exactly one
            // reward.
            long coins = player.getCoins(), reward = line.getReward();
            run.tap(control(widget, LocalizationKey.COMMON_CLAIM));
            assertEquals("claim " + i + " pays", coins + reward, player.getCoins());
            assertEquals(TransportLineUserData.State.START, line.getUserData().state);
            assertEquals("claim " + i + " leaves a three-material contract", 3, line.getUserData().contractData.materials.size);
            run.frames(60);
            // The income panel that the claim opens has to be dismissed and gone from the stage
            // before the next round taps the widget again.
            run.tap(control(claimed, LocalizationKey.COMMON_CLAIM));
            assertTrue(run.until(() -> claimed.getStage() == null, 5));
        }
        // The contract left by the fifth claim, which the restarted game must load unchanged from
        // the save.
        ObjectIntMap<String> next = new ObjectIntMap<>(line.getUserData().contractData.materials);

        // the game starts again on the saved contract
        GameRun.start().frames(60);
        // The controller is fetched again because the new start rebuilds it.
        StationLineController again = GameApp.getInstance().getStationBuildingController().getStationLines().get(0);
        assertEquals(TransportLineUserData.State.START, again.getUserData().state);
        assertEquals(next, again.getUserData().contractData.materials);
    }

    /** The first lab makes a paper for coins, a video finishes it, and the paper is claimed through its reveal. */
    @Test
    public void officeLabMakesAPaper() throws InterruptedException {
        GameRun run = startAtLevel(3);
        OfficeBuildingController office = GameApp.getInstance().getOfficeBuildingController();
        assertNotNull("level 3 builds the office", office);
        run.tapWorld(office.getRenderer().getX() + office.getRenderer().getWidth2() / 2, office.getRenderer().getY() + office.getRenderer().getHeight2() / 2);
        run.frames(120);
        assertEquals(NavigationManager.LocationMode.OFFICE_BUILDING, GameApp.getInstance().getNavigationManager().getLocationMode());
        OfficeLabBuildingController lab = office.getOfficeLabs().get(0);
        OfficeLabPanel panel = (OfficeLabPanel) lab.getUi();
        assertEquals("the free first lab is open", OfficeLabBuildingController.LabState.IDLE, lab.getState());
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Exactly the price is added, and the total afterwards is kept, so the start must lower it
        // by that price.
        player.addCoins(lab.getPaperMakingPrice(), OriginType.level_up, Origin.standard);
        long coins = player.getCoins();
        run.frames(5);

        run.tap(control(panel, LocalizationKey.COMMON_START));
        run.frames(30);
        assertEquals(OfficeLabBuildingController.LabState.PROGRESS, lab.getState());
        assertEquals("making a paper costs coins", coins - lab.getPaperMakingPrice(), player.getCoins());

        run.tap(control(panel, LocalizationKey.GET_NOW));   // the video button: the run is shorter than a skip
        run.frames(30);
        assertEquals(OfficeLabBuildingController.LabState.READY, lab.getState());
        // A paper id is only set once the lab reaches READY.
        String paper = lab.getClaimItemId();
        assertNotNull(paper);

        run.tap(control(panel, LocalizationKey.COMMON_CLAIM));
        run.frames(30);
        assertEquals(OfficeLabBuildingController.LabState.IDLE, lab.getState());
        // The player holds none of this paper before, so one claim gives a count of 1.
        assertEquals("the paper is owned", 1, player.getOwnedOfficePaper(paper));
        OfficePaperPopup popup = GameRun.findOne(OfficePaperPopup.class);
        // The reveal plays for a while before its claim button is tapped.
        run.frames(120);
        run.tap(control(popup, LocalizationKey.COMMON_CLAIM));
        run.frames(10);
        assertNull("the reveal closes", popup.getStage());
    }

    /** With the papers a permit needs, the Permits tab unlocks its research, spends them and opens its business. */
    @Test
    public void permitUnlocksAResearch() throws InterruptedException {
        GameRun run = startAtLevel(3);
        PlayerData player = GameApp.getInstance().getPlayerData();
        ResearchData first = null;
        // If several researches had index 0, the last one met would be kept.
        for (ResearchData r : GameApp.getInstance().getGameData().getBuildingsData().getResearches().values()) {
            if (r.getIndex() == 0) first = r;
        }
        assertNotNull(first);
        for (ObjectIntMap.Entry<String> e : first.getIngredientsMap()) player.addOfficePaper(e.key, e.value + 1);
        run.frames(5);
        run.tap(GameApp.getInstance().getMainMenu().getPermitsButton());
        run.frames(30);
        ResearchPermitPanel panel = null;
        for (ResearchPermitPanel p : GameRun.find(ResearchPermitPanel.class)) {
            for (AutoFitLabel label : GameRun.find(AutoFitLabel.class)) {
                // Title keys are compared by identity, and the label must sit inside the candidate
                // panel, so the panel picked is the one showing this research's title.
                if (label.getTextKey() == LocalizationKey.lookup(KeyPrefix.RESEARCH, first.getId(), TextVariant.TITLE) && isIn(label, p)) panel = p;
            }
        }
        assertNotNull("the research's permit shows", panel);
        run.tap(control(panel, LocalizationKey.BUSINESS_PERMIT_TEXT));
        run.frames(30);
        assertTrue("the research is unlocked", player.isResearchUnlocked(first.getId()));
        for (ObjectIntMap.Entry<String> e : first.getIngredientsMap()) assertEquals("papers spent", 1, player.getOwnedOfficePaper(e.key));
        assertEquals("the page closes", 0, GameRun.find(BusinessPermitsPage.class).size());
        run.tap(GameApp.getInstance().getMainMenu().getPermitsButton());
        run.frames(30);
        // The business building's id is the research id followed by "_building".
        assertNotNull("the permitted business opens in the city council", GameApp.getInstance().getBaseBuildingController().getTelroNorByID(first.getId() + "_building"));
        assertEquals("reopened, the permit shows its business's income", 1, GameRun.find(IdleIncomeWidget.class).size());
    }

    /** Trade licences from the Permits page: a common paper bought for crystals, one sold for coins, five exchanged for a rare. */
    @Test
    public void tradeLicencesBuySellAndExchange() throws InterruptedException {
        GameRun run = startAtLevel(BusinessPermitsPage.BUY_PERMITS_UNLOCK_LEVEL);
        PlayerData player = GameApp.getInstance().getPlayerData();
        OfficePaperData common = GameApp.getInstance().getGameData().getOfficePaperByID("office_paper_1");
        String rare = player.getNextOfficePaperByRarity(common.getId());
        // Five commons: the purchase makes 6, the sale brings it back to 5, and the exchange of
        // five leaves 0.
        player.addOfficePaper(common.getId(), 5);
        // The price plus one crystal: after the purchase 1 crystal is left, and the exchange then
        // uses it, reaching the 0 asserted at the end.
        player.addCrystals(common.getPrice() + 1, OriginType.level_up, Origin.standard);
        run.tap(GameApp.getInstance().getMainMenu().getPermitsButton());
        run.frames(30);
        run.tap(control(GameRun.findOne(BusinessPermitsPage.class), LocalizationKey.TRADE_LICENSES));
        run.frames(30);
        OfficePaperTradeDialog dialog = GameRun.findOne(OfficePaperTradeDialog.class);

        int crystals = player.getCrystals();
        // Only the gem button inside the first buy widget is tapped, not any other gem button on
        // the stage.
        run.tap(GameRun.find(GemButton.class).stream().filter(b -> isIn(b, GameRun.find(OfficePaperBuyWidget.class).get(0))).findFirst().get());
        run.frames(10);
        assertEquals("bought for its price", crystals - common.getPrice(), player.getCrystals());
        assertEquals(6, player.getOwnedOfficePaper(common.getId()));

        run.tap(control(dialog, LocalizationKey.WAREHOUSE_ITEM_SELL));
        run.frames(10);
        long coins = player.getCoins();
        Actor sb = control(GameRun.find(OfficePaperSellWidget.class).get(0), LocalizationKey.SELL_AMOUNT);
        run.tap(sb);
        run.frames(10);
        assertEquals("sold for coins", coins + player.getOfficePaperSellPrice(common), player.getCoins());
        assertEquals(5, player.getOwnedOfficePaper(common.getId()));

        run.tap(control(dialog, LocalizationKey.COMMON_EXCHANGE));
        run.frames(10);
        // The gem button inside the first exchange row is the one that trades five commons for the
        // rarer paper.
        run.tap(GameRun.find(GemButton.class).stream().filter(b -> isIn(b, GameRun.find(OfficePaperRow.class).get(0))).findFirst().get());
        run.frames(10);
        assertEquals("five commons go", 0, player.getOwnedOfficePaper(common.getId()));
        assertEquals("for one rare", 1, player.getOwnedOfficePaper(rare));
        assertEquals("and a crystal", 0, player.getCrystals());
    }

    /** The bunker's first item is crafted from its materials, finished with crystals and placed for tokens. */
    @Test
    public void bunkerItemIsCraftedAndPlaced() throws InterruptedException {
        GameRun run = startAtLevel(22);
        BunkerBuildingController bunker = GameApp.getInstance().getBunkerBuildingController();
        assertNotNull("level 6 builds the bunker", bunker);
        panTo(run, bunker.getRenderer().getX() + bunker.getRenderer().getWidth2() / 2);
        run.tapWorld(bunker.getRenderer().getX() + bunker.getRenderer().getWidth2() / 2, bunker.getRenderer().getY() + bunker.getRenderer().getHeight2() / 2);
        run.frames(150);
        assertEquals(NavigationManager.LocationMode.BUNKER_BUILDING, GameApp.getInstance().getNavigationManager().getLocationMode());
        BunkerFloorController floor = bunker.getCurrentFloor();
        BunkerFloorView view = (BunkerFloorView) floor.getUi();
        // Remembered so that placing can be checked to move the floor on by exactly one item.
        int item = floor.getItemIndex();
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Exact ingredient amounts are added, taken from a copy of the map, so crafting must bring
        // each of them to zero.
        for (ObjectIntMap.Entry<String> e : new ObjectIntMap<>(floor.getCurrentItemData().ingredientsMap)) player.getWarehouse().addMaterial(e.key, e.value);
        run.frames(10);

        run.tap(control(view, LocalizationKey.LTE_ROBOT_CRAFT));
        run.frames(30);
        for (ObjectIntMap.Entry<String> e : floor.getCurrentItemData().ingredientsMap) assertEquals("materials spent", 0, player.getWarehouse().getMaterialAmount(e.key));
        assertTrue("the item is being assembled", floor.getRemainingTime() > 0);

        player.addCrystals(100, OriginType.level_up, Origin.standard);
        int crystals = player.getCrystals();
        run.frames(70);
        run.tap(control(view, LocalizationKey.COMMON_FINISH_NOW));
        run.frames(30);
        assertTrue("finishing now cost crystals", player.getCrystals() < crystals);

        int tokens = player.getTokens();
        run.tap(control(view, LocalizationKey.BUNKER_PLACE_TEXT));
        run.frames(30);
        // Placing the item pays a fixed 15 tokens and advances the floor to its next item.
        assertEquals("placing pays 15 tokens", tokens + 15, player.getTokens());
        assertEquals("the item is placed", item + 1, floor.getItemIndex());
    }
}

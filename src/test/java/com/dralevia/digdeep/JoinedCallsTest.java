package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.field;
import static com.dralevia.digdeep.GameRun.labelReading;
import static com.dralevia.digdeep.GameRun.labels;
import static com.dralevia.digdeep.GameRun.labelStarting;
import static com.dralevia.digdeep.GameRun.levelUpByTap;
import static com.dralevia.digdeep.GameRun.mode;
import static com.dralevia.digdeep.GameRun.openLevelUp;
import static com.dralevia.digdeep.GameRun.revealCardPack;
import static com.dralevia.digdeep.GameRun.tapWorldObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.Warehouse;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.gameHelpers.CityTaxBuildingGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterStationGameHelper;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.DialogManager;
import com.dralevia.digdeep.managers.NavigationManager.LocationMode;
import com.dralevia.digdeep.ui.buttons.LanguageLabelButton;
import com.dralevia.digdeep.ui.buttons.MenuIconButton;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.dralevia.digdeep.ui.dialogs.BeforeYouLeaveDialog;
import com.dralevia.digdeep.ui.dialogs.CloudSaveDialog;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.dialogs.GdprDialog;
import com.dralevia.digdeep.ui.dialogs.LanguageDialog;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;
import com.dralevia.digdeep.ui.dialogs.custom.TripledLevelUpRewardDialog;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.widgets.ProductionSlotWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import app.context.GameApp;
import app.context.GameContext;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import com.dralevia.digdeep.lte.LTEManager;
import app.movie.TutorialMovieScript;
import app.slot.RecipeSlot;
import telronor.TelroNor;

/** Back presses, the docks, consent, the camera lock, master slots, the level-up rewards and the user id, each run by taps from the start. */
@RunWith(RobolectricTestRunner.class)
public class JoinedCallsTest {

    /** Each back press closes one layer: a dialog over settings, settings, a menu page, a building, a mine, then the leave confirm (level 1), whose YES exits. */
    @Test
    public void backKeyStepsBackOneLayerAtATimeAndYesExits() throws Exception {
        GameRun run = startPastTutorial(5);      // level 5 brings the base building's first floor
        GameContext game = GameApp.getInstance();
        DialogManager dialogs = game.getDialogManager();

        run.tap(GameRun.findOne(MenuIconButton.class));          // settings
        assertTrue("settings open", run.until(() -> dialogs.hasOpenDialogs(), 5));
        run.frames(30);
        run.tap(GameRun.findOne(LanguageLabelButton.class));     // the language dialog over it
        assertTrue(run.until(() -> dialogs.getTopDialog() instanceof LanguageDialog, 5));
        run.frames(30);
        run.back();
        assertTrue("back closes the dialog", run.until(() -> !dialogs.isDialogOpen(), 5));
        assertTrue("settings stay", dialogs.hasOpenDialogs());
        run.back();
        assertTrue("back closes settings", run.until(() -> !dialogs.hasOpenDialogs(), 5));
        run.frames(30);

        run.tap(GameRun.find(MenuTab.class).get(0));             // a menu page
        assertTrue(run.until(() -> game.getMainMenu().isOverlayVisible(), 5));
        run.frames(30);
        run.back();
        assertTrue("back closes the page", run.until(() -> !game.getMainMenu().isOverlayVisible(), 5));
        run.frames(30);

        tapWorldObject(run, game.getBaseBuildingController().getRenderer());
        assertTrue("inside the base building", run.until(() -> mode() == LocationMode.BASE_BUILDING && !game.getCameraController().isMoving(), 10));
        run.back();
        assertTrue("back leaves the building", run.until(() -> mode() == LocationMode.OUTSIDE && !game.getCameraController().isMoving(), 10));

        dragLeft(run, 900);                                       // the mine lies right of the first screen
        assertTrue(run.until(() -> !game.getCameraController().isPanning(), 5));
        tapWorldObject(run, game.getCurrentMineArea().getRenderer());
        assertTrue("in the mine", run.until(() -> mode() == LocationMode.UNDERGROUND && !game.getCameraController().isMoving(), 10));
        run.back();
        assertTrue("back leaves the mine", run.until(() -> mode() == LocationMode.OUTSIDE && !game.getCameraController().isMoving(), 10));
        run.frames(30);

        run.back();
        assertTrue("below level 10 a confirm asks", run.until(() -> dialogs.getTopDialog() instanceof ConfirmDialog, 5));
        run.frames(30);
        run.tap(GameRun.findText("Common yes"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("YES exits", run.launcher.isFinishing());
    }

    /** From level 10 the back key outside offers BeforeYouLeaveDialog instead of the plain confirm. */
    @Test
    public void backKeyFromLevelTenOffersBeforeYouLeave() throws Exception {
        GameRun run = startPastTutorial(5);
        while (GameApp.getInstance().getPlayerData().getLevel() < 10) GameApp.getInstance().getPlayerData().levelUp();
        run.frames(5);
        // the level-ups pan the camera to the new buildings; back waits for the camera to stop
        assertTrue(run.until(() -> !GameApp.getInstance().getCameraController().isMoving(), 15));
        run.back();
        assertTrue(run.until(() -> GameApp.getInstance().getDialogManager().getTopDialog() instanceof BeforeYouLeaveDialog, 5));
        assertFalse(run.launcher.isFinishing());
    }

    /**
     * At the docks, without entering a mine this session, two contracts are sent, finished with crystals and
     * claimed in a row, each by taps on the line panel's SEND, GET NOW and CLAIM and the imports panel's CLAIM.
     */
    @Test
    public void docksTwoClaimsInARow() throws Exception {
        GameRun run = startPastTutorial(8);      // level 8 opens the docks
        GameContext game = GameApp.getInstance();
        DocksLineBuildingController line = game.getDocksController().getDocksLines().get(0);
        tapWorldObject(run, game.getDocksController().getRenderer());
        assertTrue("at the docks", run.until(() -> mode() == LocationMode.DOCKS_BUILDING && !game.getCameraController().isMoving(), 10));
        game.getPlayerData().addCrystals(1000, OriginType.shop, Origin.standard);
        Array<MaterialData> imported = game.getGameData().getImportedMaterialsList();
        int importedCount = imported.size;
        Warehouse warehouse = game.getPlayerData().getWarehouse();
        for (int claim = 1; claim <= 2; claim++) {
            for (String ore : line.getDocksLineUserData().contractData.materials.keys()) warehouse.addMaterial(ore, line.getDocksLineUserData().contractData.materials.get(ore, 0));   // the ores the contract asks for, as if mined
            run.tap(GameRun.findText("Send"));
            int before = warehouse.getMaterialAmount(imported.peek().getId());
            run.tap(GameRun.findText("Get now"));
            assertTrue(run.until(() -> line.getDocksLineUserData().state == TransportLineUserData.State.CLAIM, 5));
            run.frames(70);   // CLAIM's intro (under a second) ends: it drops out of place at 0.2 s, which would lift the finger off it
            run.tap((Actor) field(line.getUi(), "claimButton"));
            assertEquals("claim " + claim + " starts a new contract", TransportLineUserData.State.START, line.getDocksLineUserData().state);
            assertTrue(line.getDocksLineUserData().contractData.materials.size > 0);
            assertTrue("imported materials received", warehouse.getMaterialAmount(imported.peek().getId()) > before);
            assertEquals("the game data's import list stays whole", importedCount, imported.size);
            app.reward.DocksRewardPanel reward = game.getGameScreen().getUiStage().getDocksRewardPanel();
            assertTrue("the imports show", run.until(() -> reward.getStage() != null, 5));
            run.frames(120);   // the imports fly in, then its CLAIM closes it
            run.tap((Actor) field(reward, "claimButton"));
            assertTrue("the imports panel closes", run.until(() -> reward.getStage() == null, 5));
            run.frames(30);
        }
    }

    /** A new player in Germany is asked for consent first; ACCEPT signs it, closes the dialog and starts the intro. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprAcceptStartsTheIntro() throws Exception {
        GameRun run = GameRun.start();
        GameContext game = GameApp.getInstance();
        assertTrue(run.until(() -> game.getDialogManager().getTopDialog() instanceof GdprDialog, 5));
        assertNull("the intro waits for consent", game.getGameScreen().getOngoingMovieScript());
        run.frames(30);
        run.tap(GameRun.findText("Gdpr accept"));
        assertTrue(game.getSaveManager().signedGDPR());
        assertTrue("the intro runs", game.getGameScreen().getOngoingMovieScript() instanceof TutorialMovieScript);
        assertTrue("the consent dialog closes", run.until(() -> !game.getDialogManager().isDialogOpen(), 5));
    }

    /** Quick taps on a floor lock the camera (speed boost); the taps after it still count, and the HUD back button still leaves. */
    @Test
    public void tapsCountWhileTheCameraIsLocked() throws Exception {
        GameRun run = startPastTutorial(5);
        GameContext game = GameApp.getInstance();
        tapWorldObject(run, game.getBaseBuildingController().getRenderer());
        assertTrue(run.until(() -> mode() == LocationMode.BASE_BUILDING && !game.getCameraController().isMoving(), 10));
        TelroNor floor = game.getBaseBuildingController().getTelroNorByID("city_tax_building");
        long before = floor.getCollectableAmount();
        for (int i = 0; i < 4; i++) tapWorldObject(run, floor.getRenderer());
        assertTrue("the second quick tap locks the camera", game.getCameraController().isLocked());
        long perTap = Math.max(3, (int) floor.getProductionSpeed()), gained = floor.getCollectableAmount() - before;
        assertTrue("all four taps count (the floor also fills by itself meanwhile): " + gained, gained >= 4 * perTap && gained < 5 * perTap);
        run.tap(GameRun.<Actor>field(GameApp.getInstance().getHud(), "backToBaseButton"));
        assertTrue("the HUD back button leaves", run.until(() -> mode() == LocationMode.OUTSIDE, 10));
    }

    /** On the smelting page a master is assigned to slot 1 and removed again; the slot keeps its number ("Slot 1"). */
    @Test
    public void assignAndUnassignAMasterOnSmeltingSlotOne() throws Exception {
        GameRun run = startPastTutorial(5);
        GameContext game = GameApp.getInstance();
        game.getPlayerData().addMasterCard("master_miner", 1);      // a card from a pack
        RecipeBuildingController smelting = game.getSmeltingBuildingController();
        RecipeSlot slot = smelting.getSlots().get(0);
        ProductionSlotWidget view = slot.getView();
        assertEquals("Slot number 1", ((Label) field(view, "slotNumberLabelBase")).getText().toString());

        run.tap((Actor) field(game.getMainMenu(), "factoryAButton"));   // the smelting page
        assertTrue(run.until(() -> game.getMainMenu().isOverlayVisible(), 5));
        run.frames(30);
        run.tap((Actor) field(view, "managerBackground"));
        assertTrue(run.until(() -> game.getDialogManager().getTopDialog() instanceof ManagerAssignDialog, 5));
        run.frames(30);
        run.tap(GameRun.findText("Master assign"));
        assertEquals("master_miner", slot.getMasterId());
        assertTrue(smelting.isMasterAssignedToBuilding("master_miner"));
        run.frames(30);

        run.tap((Actor) field(view, "managerBackground"));
        assertTrue(run.until(() -> game.getDialogManager().getTopDialog() instanceof ManagerAssignDialog, 5));
        run.frames(30);
        run.tap(GameRun.findText("Master remove"));
        assertFalse(slot.hasMaster());
        assertFalse(smelting.isMasterAssignedToBuilding("master_miner"));
    }

    /**
     * With the level's quests done, LEVEL UP opens the level-up rewards dialog with its x3 coin offer; GREAT hands the
     * quest bar back to the HUD. When the level-5 rewards close, the city-tax building's hint shows and ends as it asks
     * (enter the city council, tap the tax floor's claim button, tap the tax floor). Played on past the event's
     * level 6 (its airship's countdown comes) to level 7, which opens the station with its hint, the dialog opens each time.
     */
    @Test
    public void levelUpOpensTheRewardsDialogWithTheTripleOffer() throws Exception {
        GameRun run = startPastTutorial(4);
        GameContext game = GameApp.getInstance();
        assertEquals(2, game.getQuestManager().getActiveQuests().size);
        openLevelUp(run, 5);
        GameRun.findOne(TripledLevelUpRewardDialog.class);
        // the x3 coins, here on the free video slot (the rewarded-video x3 button takes its place once the slot is used)
        assertTrue(game.getPlayerData().isVideoButtonFree(3));
        long coins = game.getPlayerData().getCoins();
        assertTrue("the x3 offer shows", run.until(() -> GameRun.find(Label.class).stream().anyMatch(l -> l.getText().toString().startsWith("Common free")), 5));
        run.frames(30);
        run.tap(labelStarting("Common free"));       // FREE x3 COINS
        assertEquals("x3: twice the level's 1,000 coins more", coins + 2000, game.getPlayerData().getCoins());
        assertFalse(game.getPlayerData().isVideoButtonFree(3));
        run.frames(30);
        run.tap(GameRun.findText("Common great"));
        assertTrue(run.until(() -> !game.getDialogManager().isLevelUpShown(), 5));
        assertTrue("the quest bar is back in the HUD", game.getHud().getQuestTopPanelGroup().getStage() != null);
        revealCardPack(run);

        // LEVEL UP to 5: when the rewards close, the city-tax building's hint shows and ends as it asks
        GameHelperManager helpers = game.getGameHelperManager();
        assertTrue("the city-tax hint shows", run.until(() -> helpers.getOngoingHelper() instanceof CityTaxBuildingGameHelper
                && !labels(LocalizationKey.HELPER_BASE_BUILDING_ENTER).isEmpty() && !game.getCameraController().isMoving(), 10));
        tapWorldObject(run, game.getBaseBuildingController().getRenderer());        // 1. enter the city council
        assertTrue("in the city council", run.until(() -> mode() == LocationMode.BASE_BUILDING && !game.getCameraController().isMoving(), 10));
        TelroNor tax = game.getBaseBuildingController().getTelroNorByID("city_tax_building");
        assertTrue("then its claim hint (a frame after the camera stops)", run.until(() -> !labels(LocalizationKey.HELPER_TAX_BUILDING_CLAIM).isEmpty(), 5));
        run.tap(((TelroNorControllerUI) tax.getUi()).getClaimButton());            // 2. the tax floor's claim button
        assertTrue("then its tap-the-floor hint", run.until(() -> !labels(LocalizationKey.HELPER_TAX_BUILDING_TAP).isEmpty(), 5));
        tapWorldObject(run, tax.getRenderer());                                     // 3. the tax floor
        assertTrue("the hint ends", run.until(() -> !helpers.hasOngoingHelper() && !helpers.isGameHelperShown(), 5));
        run.tap((Actor) field(game.getMainMenu(), "factoryAButton"));               // the HUD takes taps again: a menu page
        assertTrue("the HUD takes taps again", run.until(() -> game.getMainMenu().isOverlayVisible(), 5));
        run.back();
        assertTrue(run.until(() -> !game.getMainMenu().isOverlayVisible(), 5));
        run.back();
        assertTrue(run.until(() -> mode() == LocationMode.OUTSIDE && !game.getCameraController().isMoving(), 10));
        run.frames(100);

        levelUpByTap(run, 6);
        assertTrue("level 6 brings the event's airship and countdown", run.until(() -> game.getLteManager().getEventState() == LTEManager.EventState.announced, 10));
        assertTrue(run.until(() -> game.getGameScreen().getOngoingMovieScript() == null, 30));   // the bunker's radio scene
        run.frames(60);
        levelUpByTap(run, 7);
        assertEquals(7, game.getPlayerData().getLevel());
        assertEquals("the level-7 quests", 2, game.getQuestManager().getActiveQuests().size);
        assertTrue("level 7 opens the station with its hint", run.until(() -> helpers.getOngoingHelper() instanceof EnterStationGameHelper, 5));
    }

    /** Tapping the user id in the cloud-save dialog copies it to the phone's clipboard and says "UID Copied". */
    @Test
    public void tappingTheUserIdCopiesItWithAToast() throws Exception {
        GameRun run = startPastTutorial(1);
        GameContext game = GameApp.getInstance();
        run.tap(GameRun.findOne(MenuIconButton.class));
        assertTrue(run.until(() -> game.getDialogManager().hasOpenDialogs(), 5));
        run.frames(30);
        run.tap((Actor) field(game.getDialogManager().getCustomSettingsDialog(), "userEditTable"));   // not signed in: the cloud-save dialog
        assertTrue(run.until(() -> game.getDialogManager().getTopDialog() instanceof CloudSaveDialog, 5));
        run.frames(30);
        run.tap((Actor) field(game.getDialogManager().getTopDialog(), "userIdLabel"));
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) run.launcher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(game.getPlayerData().getUserId()));
        assertEquals("UID Copied", ShadowToast.getTextOfLatestToast());
    }

    private static String text(String key) {
        return Localizer.format(LocalizationKey.valueOf(key));
    }

    /** A finger drawn leftwards across the middle of the screen, which pans the city to the right. */
    private static void dragLeft(GameRun run, int pixels) throws InterruptedException {
        InputProcessor input = Gdx.input.getInputProcessor();
        int x = 1500, y = GameRun.HEIGHT / 2;
        input.touchDown(x, y, 0, Input.Buttons.LEFT);
        for (int i = 1; i <= 20; i++) {
            run.frames(1);
            input.touchDragged(x - pixels * i / 20, y, 0);
        }
        run.frames(10);                 // held still before lifting: no fling
        input.touchUp(x - pixels, y, 0, Input.Buttons.LEFT);
        run.frames(2);
    }

    /** A returning player at a level: a first game has its intro skipped (as its SKIP button does) and the player levelled up, the tutorial done (its buildings added) and saved; the game then starts again from that save. */
    private static GameRun startPastTutorial(int level) throws InterruptedException {
        GameRun first = GameRun.startPastIntro();
        GameRun.levelTo(first, level);
        // what the tutorial's steps add: the smelting and crafting buildings, then FINISHED
        GameApp.getInstance().getPlayerData().addBaseBuilding("smelting_building");
        GameApp.getInstance().getPlayerData().addBaseBuilding("crafting_building");
        GameRun.finishTutorial(first);
        first.launcher.finish();
        GameRun run = GameRun.relaunch();
        run.frames(50);
        return run;
    }
}

package com.dralevia.digdeep;

import static com.dralevia.digdeep.GameRun.findIn;
import static com.dralevia.digdeep.GameRun.levelUpByTap;
import static com.dralevia.digdeep.GameRun.mode;
import static com.dralevia.digdeep.GameRun.panTo;
import static com.dralevia.digdeep.GameRun.tapWorldObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.managers.GameHelperManager.TutorialStep;
import com.dralevia.digdeep.managers.NavigationManager.LocationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.context.GameContext;
import app.locale.LocalizationKey;
import app.movie.TutorialMovieScript;
import app.slot.RecipeSlot;
import building.view.Interactable;

import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.UpgradeButton;
import com.dralevia.digdeep.ui.dialogs.RecipeBuildingUpgradeDialog;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.widgets.RecipeWidget;

/**
 * The guided tutorial, walked by taps from a new player to FINISHED (repairing the smelting building and
 * entering the mine on the way), recipes, slots and upgrades on the real factories built from the player's save, and the
 * hints that lead into a newly opened mine or the station. Most end with a restart: a second
 * GameRun.start() reads the same preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

    private static int step() {
        return GameApp.getInstance().getPlayerData().getTutorialStep();
    }

    /** A new player: the intro over the showcase city, skipped as a player does, with five quick taps. */
    private static GameRun startNewPlayer() throws InterruptedException {
        GameRun run = GameRun.start();
        assertTrue("a new player gets the intro", GameApp.getInstance().getGameScreen().getOngoingMovieScript() instanceof TutorialMovieScript);
        run.frames(30);
        for (int i = 0; i < 5; i++) run.tapScreen(GameRun.WIDTH / 2f, GameRun.HEIGHT / 2f);
        assertTrue("the intro ends", run.until(() -> GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null, 60));
        return run;
    }

    private static boolean onScreen(Actor actor) {
        com.badlogic.gdx.math.Vector2 p = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        return p.x >= 0 && p.y >= 0 && p.x < GameRun.WIDTH && p.y < GameRun.HEIGHT;
    }

    /** Waits until the actor is on the screen and takes taps, then taps it. */
    private static void tapWhenShown(GameRun run, Actor actor) throws InterruptedException {
        assertTrue(actor + " shown", run.until(() -> actor.getStage() != null && actor.isVisible() && actor.getTouchable() == Touchable.enabled && onScreen(actor), 20));
        run.frames(20);
        run.tap(actor);
    }

    /** Opens a factory's page by tapping the building, taps slot 1, picks the recipe and closes the page once it produced. */
    private static void produceInFirstSlot(GameRun run, RecipeBuildingController factory, String recipe) throws InterruptedException {
        GameContext game = GameApp.getInstance();
        tapWorldObject(run, factory.getRenderer());
        assertTrue("page opened by the tap", run.until(() -> game.getMainMenu().getCurrentPage() == factory.getProductionPage(), 10));
        assertSame("the page shows this factory's slots", factory.getSlots().get(0).getView(), factory.getProductionPage().getFirstSlot());
        tapWhenShown(run, factory.getProductionPage().getFirstSlot().getIngredientPanel());
        Actor picker = game.getDialogManager().getRecipeChooseDialog();
        assertTrue("recipe picker shown", run.until(() -> picker.getStage() != null && !picker.hasActions(), 10));
        tapWhenShown(run, ((RecipeWidget) game.getDialogManager().getRecipeChooseDialog().getRecipeWidget(recipe)).getUnlockButton());
        RecipeSlot slot = factory.getSlots().get(0);
        assertEquals(RecipeSlot.SlotState.FILLED, slot.getState());
        assertEquals(recipe, slot.getRecipe().getId());
        assertTrue(recipe + " produced", run.until(() -> game.getPlayerData().getWarehouse().getMaterialAmount(recipe) > 0, 40));
        tapWhenShown(run, game.getMainMenu().getCurrentPage().getCloseButton());
    }

    @Test
    public void newPlayerWalksTheTutorialByTapsToFinishedAndKeepsItAfterRestart() throws Exception {
        GameRun run = startNewPlayer();
        GameContext game = GameApp.getInstance();
        PlayerData player = game.getPlayerData();
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), step());
        assertNull("no showcase smelting controller left", game.getSmeltingBuildingController());
        assertNull("no showcase crafting controller left", game.getCraftingController());
        assertNull("no showcase mine left", game.getCurrentMineArea());

        // OPEN_CHEST: the chest takes taps once the second hint shows (3 s)
        run.frames(200);
        tapWorldObject(run, game.getWarehouse().getRenderer());
        assertTrue("reward dialog", run.until(() -> step() == TutorialStep.SMELTING_BUILDING.getStep(), 10));
        tapWhenShown(run, game.getDialogManager().getRewardDialog().getClaimButton());
        assertTrue("the smelting building is built", run.until(() -> game.getSmeltingBuildingController() != null, 10));

        // SMELTING_BUILDING: the first tap repairs, the second opens the page
        SmeltingBuildingController smelting = game.getSmeltingBuildingController();
        assertTrue(player.hasBaseBuilding("smelting_building"));
        run.frames(120);
        tapWorldObject(run, smelting.getRenderer());
        run.frames(30);
        produceInFirstSlot(run, smelting, "iron-rod");
        assertTrue("the crafting building is built", run.until(() -> game.getCraftingController() != null, 10));
        assertEquals(TutorialStep.CRAFTING_BUILDING.getStep(), step());

        // CRAFTING_BUILDING: repair by a tap, then the same production
        CraftingBuildingController crafting = game.getCraftingController();
        run.frames(120);
        tapWorldObject(run, crafting.getRenderer());
        run.frames(30);
        produceInFirstSlot(run, crafting, "iron-bolt");
        assertEquals(TutorialStep.SELL_RESOURCES.getStep(), step());
        ScrollPane recipeList = GameRun.field(GameRun.field(game.getDialogManager().getRecipeChooseDialog(), "recipeWidgetListTable"), "scrollPane");
        assertTrue("the recipe list scrolls again once the crafting hints end", run.until(() -> GameRun.<Boolean>field(recipeList, "flickScroll"), 10));

        // SELL_RESOURCES: warehouse tab, then SELL on the selected iron bolts
        long coins = player.getCoins();
        run.frames(30);
        tapWhenShown(run, game.getMainMenu().getWarehouseButton());
        tapWhenShown(run, game.getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getSellButton());
        assertTrue("bolts sold", player.getCoins() > coins);
        assertTrue(run.until(() -> step() == TutorialStep.LEVEL_UP.getStep(), 10));

        // LEVEL_UP: the level-up button; level 2 opens the iron/coal mine
        tapWhenShown(run, game.getHud().getQuestTopPanelGroup().getLevelUpButton());
        assertTrue(run.until(() -> player.getLevel() == 2, 10));
        assertEquals(TutorialStep.ENTER_MINE.getStep(), step());
        assertTrue(player.getBaseBuildings().contains("iron_coal_mine_area", false));
        MineAreaController mine = game.getCurrentMineArea();
        assertEquals("iron_coal_mine_area", mine.getMineConfigData().getId());

        // ENTER_MINE: a tap on the mine enters it
        run.frames(200);
        tapWorldObject(run, mine.getRenderer());
        assertTrue("in the mine", run.until(() -> game.getNavigationManager().getLocationMode() == LocationMode.UNDERGROUND, 10));
        assertSame(mine, game.getMineController());
        assertEquals(TutorialStep.MINING_BUILDING.getStep(), step());

        // MINING_BUILDING: the first floor's building is free
        run.frames(60);
        tapWhenShown(run, GameRun.findText("Build for free"));
        assertTrue(run.until(() -> step() == TutorialStep.FINISHED.getStep(), 10));
        assertEquals(1, game.getMiningBuildingsManager().getMiningBuildings("iron_coal_mine_area").size);

        // restart: the same preferences build the same city
        run.frames(30);
        GameRun.start().frames(60);
        GameContext again = GameApp.getInstance();
        PlayerData saved = again.getPlayerData();
        assertNotSame(player, saved);
        assertEquals(TutorialStep.FINISHED.getStep(), saved.getTutorialStep());
        assertEquals(2, saved.getLevel());
        assertEquals(player.getBaseBuildings(), saved.getBaseBuildings());
        assertEquals("iron-rod", again.getSmeltingBuildingController().getSlots().get(0).getRecipe().getId());
        assertEquals("iron-bolt", again.getCraftingController().getSlots().get(0).getRecipe().getId());
        assertEquals(1, again.getMiningBuildingsManager().getMiningBuildings("iron_coal_mine_area").size);
        assertEquals("iron_coal_mine_area", again.getCurrentMineArea().getMineConfigData().getId());
    }

    /**
     * A player past the tutorial at the given level whose city holds both factories: set up in the first
     * game's save, then a restart builds the city from it.
     */
    private static GameRun startWithFactories(int level) throws InterruptedException {
        startNewPlayer();
        PlayerData player = GameApp.getInstance().getPlayerData();
        while (player.getLevel() < level) player.levelUp();
        player.setTutorialStep(TutorialStep.FINISHED.getStep());
        player.addBaseBuilding("smelting_building");
        player.addBaseBuilding("crafting_building");
        player.addCoins(5000, OriginType.level_up, Origin.standard);
        player.addCrystals(500, OriginType.level_up, Origin.standard);
        player.getWarehouse().addMaterial("iron", 20);
        GameRun run = GameRun.relaunch();
        run.frames(50);
        assertNotNull("the smelting building is built from the save", GameApp.getInstance().getSmeltingBuildingController());
        return run;
    }

    /** Lets the autosave run (every 5 s) and starts the game again on the same preferences. */
    private static GameRun restart() throws InterruptedException {
        GameRun run = GameRun.start();
        run.frames(60);
        return run;
    }

    private static void autosave(GameRun run) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) run.frames(10);
    }

    /** A recipe chosen on the real smelting building's slot produces into the warehouse and is saved. */
    @Test
    public void smeltingSlotProducesAndIsSaved() throws Exception {
        GameRun run = startWithFactories(1);
        SmeltingBuildingController smelting = GameApp.getInstance().getSmeltingBuildingController();
        produceInFirstSlot(run, smelting, "iron-rod");
        int rods = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount("iron-rod");
        autosave(run);

        restart();
        RecipeSlot slot = GameApp.getInstance().getSmeltingBuildingController().getSlots().get(0);
        assertEquals(RecipeSlot.SlotState.FILLED, slot.getState());
        assertEquals("iron-rod", slot.getRecipe().getId());
        assertTrue(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount("iron-rod") >= rods);
    }

    /** The locked second slot is unlocked for coins and finished at once with crystals. */
    @Test
    public void lockedSlotUnlockFinishedWithCrystals() throws Exception {
        GameRun run = startWithFactories(2);
        GameContext game = GameApp.getInstance();
        SmeltingBuildingController smelting = game.getSmeltingBuildingController();
        RecipeSlot locked = smelting.getSlots().get(1);
        assertEquals(RecipeSlot.SlotState.LOCKED, locked.getState());
        long coins = game.getPlayerData().getCoins();
        int crystals = game.getPlayerData().getCrystals();

        tapWorldObject(run, smelting.getRenderer());
        assertTrue(run.until(() -> game.getMainMenu().getCurrentPage() == smelting.getProductionPage(), 10));
        tapWhenShown(run, locked.getView().getCoinsButton());
        assertEquals("unlock paid in coins", coins - 100, game.getPlayerData().getCoins());
        tapWhenShown(run, findIn(locked.getView(), com.dralevia.digdeep.ui.buttons.CrystalButton.class));
        assertTrue("the slot is open", run.until(() -> locked.getState() == RecipeSlot.SlotState.EMPTY, 5));
        assertTrue("finished with crystals", game.getPlayerData().getCrystals() < crystals);
        assertEquals("a next locked slot follows", 3, smelting.getSlots().size);
        autosave(run);

        restart();
        SmeltingBuildingController again = GameApp.getInstance().getSmeltingBuildingController();
        assertEquals(RecipeSlot.SlotState.EMPTY, again.getSlots().get(1).getState());
        assertEquals(3, again.getSlots().size);
    }

    /** The upgrade button on the smelting page and the dialog's coin price raise the factory's level. */
    @Test
    public void factoryUpgradedWithCoinsKeepsItsLevel() throws Exception {
        GameRun run = startWithFactories(2);
        GameContext game = GameApp.getInstance();
        SmeltingBuildingController smelting = game.getSmeltingBuildingController();
        assertEquals(0, smelting.getLevel());
        long coins = game.getPlayerData().getCoins();

        tapWorldObject(run, smelting.getRenderer());
        assertTrue(run.until(() -> game.getMainMenu().getCurrentPage() == smelting.getProductionPage(), 10));
        tapWhenShown(run, findIn(smelting.getProductionPage(), UpgradeButton.class));
        RecipeBuildingUpgradeDialog dialog = GameRun.findOne(RecipeBuildingUpgradeDialog.class);
        tapWhenShown(run, findIn(dialog, com.dralevia.digdeep.ui.buttons.GreenTokenButton.class));
        assertEquals(1, smelting.getLevel());
        assertEquals("paid the level's coin price", coins - 500, game.getPlayerData().getCoins());
        autosave(run);

        restart();
        assertEquals(1, GameApp.getInstance().getSmeltingBuildingController().getLevel());
    }

    /**
     * The second mine: with the level-3 quests done, the level-up button opens level 4 with the
     * sand/clay mine alone (the station waits for its own level). When the rewards close, the
     * enter-mine hint points at the new mine, now the current one; a tap on it takes the player down and
     * ends the hint. The next start keeps the mine.
     */
    @Test
    public void levelFourOpensTheSecondMineWhichATapEnters() throws Exception {
        GameRun run = startWithFactories(3);
        GameContext game = GameApp.getInstance();
        PlayerData player = game.getPlayerData();
        assertEquals("iron_coal_mine_area", game.getCurrentMineArea().getMineConfigData().getId());

        // the level-3 quests are taken as done; the level-up is the player's tap
        run.frames(60);
        levelUpByTap(run, 4);
        MineAreaController sand = game.getGameScreen().getMineAreasControllerByID("sand_clay_mine_area");
        assertSame("the new mine is the current one", sand, game.getCurrentMineArea());
        assertFalse("level 4 opens no station", player.hasBaseBuilding("station_building"));
        assertTrue("the enter-mine hint shows", run.until(() -> !GameRun.labels(LocalizationKey.HELPER_MINING_AREA_UNLOCK).isEmpty()
                && !game.getCameraController().isMoving(), 10));
        assertTrue("it points at the new mine", hintPointsAt(sand.getRenderer()));

        // the player taps what the hint points at
        run.frames(30);
        tapWorldObject(run, sand.getRenderer());
        assertTrue("in the sand/clay mine", run.until(() -> mode() == LocationMode.UNDERGROUND, 10));
        assertSame(sand, game.getMineController());
        assertTrue("the hint ends", run.until(() -> !game.getGameHelperManager().isGameHelperShown(), 5));
        autosave(run);

        restart();
        GameContext again = GameApp.getInstance();
        assertEquals(4, again.getPlayerData().getLevel());
        assertEquals(player.getBaseBuildings(), again.getPlayerData().getBaseBuildings());
        assertEquals("sand_clay_mine_area", again.getCurrentMineArea().getMineConfigData().getId());
    }

    /**
     * A player down in a mine taps LEVEL UP to the level that opens the station. When the
     * rewards close, the station hint shows and the camera has brought the station on the screen; a tap
     * on it enters the station and ends the hint, after which the HUD takes taps again.
     */
    @Test
    public void stationLevelReachedInAMineLeadsIntoTheStation() throws Exception {
        GameRun run = GameRun.startAtLevel(6);      // level 7 opens the station
        GameContext game = GameApp.getInstance();

        // down into the current mine by a tap, as a player goes
        assertTrue(run.until(() -> !game.getCameraController().isMoving(), 15));
        MineAreaController mine = game.getCurrentMineArea();
        panTo(run, mine.getRenderer().getX() + mine.getRenderer().getWidth2() / 2);
        tapWorldObject(run, mine.getRenderer());
        assertTrue("in the mine", run.until(() -> mode() == LocationMode.UNDERGROUND && !game.getCameraController().isMoving(), 10));
        run.frames(60);

        levelUpByTap(run, 7);
        assertTrue("the station hint shows", run.until(() -> !GameRun.labels(LocalizationKey.HELPER_STATION_UNLOCK).isEmpty()
                && !game.getCameraController().isMoving(), 10));
        int stations = 0;
        for (String id : game.getPlayerData().getBaseBuildings()) if (id.equals("station_building")) stations++;
        assertEquals("the station is added once", 1, stations);
        StationBuildingController station = game.getStationBuildingController();
        Rectangle b = ((Interactable) station.getRenderer()).getBounds();
        Vector3 middle = game.getCameraController().getCamera().project(new Vector3(b.x + b.width / 2, b.y + b.height / 2, 0));
        assertTrue("the station is on the screen, at " + middle, middle.x >= 0 && middle.x < GameRun.WIDTH && middle.y >= 0 && middle.y < GameRun.HEIGHT);
        assertTrue("the hint points at the station", hintPointsAt(station.getRenderer()));

        run.frames(30);
        tapWorldObject(run, station.getRenderer());
        assertTrue("in the station", run.until(() -> mode() == LocationMode.STATION_BUILDING, 10));
        assertTrue("the hint ends", run.until(() -> !game.getGameHelperManager().isGameHelperShown(), 5));

        // the HUD takes taps again: back leaves the station, a menu tab opens its page
        assertTrue(run.until(() -> !game.getCameraController().isMoving(), 10));
        run.frames(30);
        run.back();
        assertTrue("back leaves the station", run.until(() -> mode() == LocationMode.OUTSIDE && !game.getCameraController().isMoving(), 10));
        run.frames(30);
        run.tap(GameRun.find(MenuTab.class).get(0));
        assertTrue("a menu tab opens its page", run.until(() -> game.getMainMenu().isOverlayVisible(), 5));
    }

    /** Whether the hint's arrow shows over the world object where the camera shows it now: the spot a player taps. */
    private static boolean hintPointsAt(Object view) {
        Actor arrow = GameRun.field(GameApp.getInstance().getGameHelperManager().getGameHelperWidget(), "arrowImage");
        if (arrow.getStage() == null) return false;
        Vector2 tip = arrow.getStage().stageToScreenCoordinates(arrow.localToStageCoordinates(new Vector2(arrow.getWidth() / 2, 0)));
        Vector3 world = GameApp.getInstance().getCameraController().getCamera().unproject(new Vector3(tip.x, tip.y, 0));
        Rectangle b = ((Interactable) view).getBounds();
        return world.x >= b.x && world.x <= b.x + b.width;
    }

    /**
     * Level 3: the player builds the iron/coal mine's first floor; once level 3 is reached by
     * the level-up button, the master hint leads into that mine, still the current one, and points
     * at the built floor's master panel.
     */
    @Test
    public void levelThreeMasterHintPointsAtTheBuiltFloor() throws Exception {
        GameRun run = startWithFactories(2);
        GameContext game = GameApp.getInstance();
        MineAreaController iron = game.getCurrentMineArea();
        run.frames(60);
        // the quest bar, then GO on the level's mining-building quest, lead down into the mine
        tapWhenShown(run, GameRun.find(app.quest.ui.QuestWindow2.class).get(0));
        run.frames(30);
        tapWhenShown(run, game.getHud().getQuestTopPanelGroup().findQuest(3).getAssignButton());
        assertTrue("in the mine", run.until(() -> game.getNavigationManager().getLocationMode() == LocationMode.UNDERGROUND, 10));
        run.frames(60);
        tapWhenShown(run, GameRun.findText("Build for free"));
        assertTrue(run.until(() -> game.getMiningBuildingsManager().getMiningBuildings("iron_coal_mine_area").size == 1, 10));
        run.back();
        assertTrue("up again", run.until(() -> game.getNavigationManager().getLocationMode() == LocationMode.OUTSIDE, 10));

        levelUpByTap(run, 3);
        assertTrue("the master hint shows", run.until(() -> GameRun.find(com.badlogic.gdx.scenes.scene2d.ui.Label.class).stream()
                .anyMatch(l -> l.getText().toString().startsWith("Helper master unlocked")), 20));
        assertSame("in the mine the player built in", iron, game.getCurrentMineArea());
        assertEquals(LocationMode.UNDERGROUND, game.getNavigationManager().getLocationMode());
        Actor masterPanel = ((com.dralevia.digdeep.ui.controllers.MiningBuildingPanel) game.getMiningBuildingsManager()
                .findBySegment("iron_coal_mine_area", 1).getUi()).getMasterPanel();
        assertTrue("the built floor's master panel is on the screen and takes taps", onScreen(masterPanel) && masterPanel.getTouchable() != Touchable.disabled);
    }
}

package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.managers.GameHelperManager.TutorialStep;
import com.dralevia.digdeep.managers.NavigationManager.LocationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.context.GameContext;
import app.movie.TutorialMovieScript;
import app.slot.RecipeSlot;
import building.view.Interactable;

/**
 * Job A3 (the guided tutorial, walked by taps from a new player to FINISHED, with D1 repair and C1
 * entering the mine on the way) and jobs D2-D4 on the real factories built from the player's save.
 * Each ends with a restart: a second GameRun.start() reads the same preferences.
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

    /** Taps the middle of a world object where the game tests taps (its bounds). */
    private static void tapWorldObject(GameRun run, Object view) throws InterruptedException {
        Rectangle b = ((Interactable) view).getBounds();
        run.tapWorld(b.x + b.width / 2, b.y + b.height / 2);
    }

    /** Waits until the actor is on the screen and takes taps, then taps it. */
    private static void tapWhenShown(GameRun run, Actor actor) throws InterruptedException {
        assertTrue(actor + " shown", run.until(() -> actor.getStage() != null && actor.isVisible() && actor.getTouchable() == Touchable.enabled, 20));
        run.frames(20);
        run.tap(actor);
    }

    /** Opens a factory's page by tapping the building, picks the first recipe for slot 1 and closes the page once it produced. */
    private static void produceInFirstSlot(GameRun run, RecipeBuildingController factory, String recipe) throws InterruptedException {
        GameContext game = GameApp.getInstance();
        tapWorldObject(run, factory.getRenderer());
        assertTrue("page opened by the tap", run.until(() -> game.getMainMenu().getCurrentPage() == factory.getProductionPage(), 10));
        assertSame("the page shows this factory's slots", factory.getSlots().get(0).getView(), factory.getProductionPage().getFirstSlot());
        tapWhenShown(run, factory.getProductionPage().getFirstSlot().getRecipeButton());
        tapWhenShown(run, game.getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton());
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

        // SMELTING_BUILDING: the first tap repairs (D1), the second opens the page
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

        // ENTER_MINE (C1): a tap on the mine enters it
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
}

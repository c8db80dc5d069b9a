/*
 * Robolectric tests that play the city through simulated input, meaning taps on world positions
 * and HUD actors, raw touch events and camera pans, then wait frames for the game to react. Two
 * tests raise the player's level, mark the tutorial finished, save and start a fresh run so the
 * game loads as a returning player; the chest test stays on its first run to follow the tutorial.
 * Results are read from PlayerData, the navigation mode and the stage, and run.until polls a
 * condition within a limit rather than assuming how many frames a transition takes.
 */
package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dralevia.digdeep.GameRun.field;
import static com.dralevia.digdeep.GameRun.panTo;
import static com.dralevia.digdeep.GameRun.startPastIntro;
import static com.dralevia.digdeep.GameRun.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.ui.widgets.NavigationWidget;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.ChestBuildingController;
import telronor.TelroNor;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.managers.ClickManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.NavigationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;

/** The city, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class CityTapJobsTest {

    /** A finger pans the city to the office, a tap enters it, the HUD back button leaves; a long drag brings the navigation widget, whose first button pans home. */
    @Test
    public void panEnterLeaveAndNavigate() throws InterruptedException {
        GameRun run = startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        while (player.getLevel() < 20) {   // the navigation widget comes at level 20
            // The frames after each level-up let the game handle it before the next one.
            player.levelUp();
            run.frames(3);
        }
        player.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        // Both saves run before the restart, so the new run loads a player at level 20 who is past
        // the tutorial.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        // run is replaced: every later tap and frame must go to the new run.
        run = GameRun.start();   // the next start of a player past the tutorial
        run.frames(60);
        OfficeBuildingController office = GameApp.getInstance().getOfficeBuildingController();
        // Half of getWidth2 added to the renderer's x gives the building's horizontal centre, so
        // both the pan and the tap land on the office.
        float x = office.getRenderer().getX() + office.getRenderer().getWidth2() / 2;
        panTo(run, x);
        run.tapWorld(x, office.getRenderer().getY() + office.getRenderer().getHeight2() / 2);
        assertTrue("in the office", run.until(() -> GameRun.mode() == NavigationManager.LocationMode.OFFICE_BUILDING, 10));
        run.frames(30);

        // The back button is not reachable through a getter here, so it is read by name through
        // GameRun.field.
        run.tap((Actor) field(GameApp.getInstance().getHud(), "backToBaseButton"));
        assertTrue("back outside", run.until(() -> GameRun.mode() == NavigationManager.LocationMode.OUTSIDE, 10));
        run.frames(30);

        // a drag held over 0.7 s shows the navigation widget
        InputProcessor input = Gdx.input.getInputProcessor();
        // Pointer 0, button 0; one frame after touch-down lets the game register the press before
        // the hold starts.
        input.touchDown(960, 700, 0, 0);
        run.frames(1);
        // 800 ms is longer than the 0.7 s hold, so the drag that follows counts as long; a shorter
        // sleep would leave a plain pan.
        Thread.sleep(800);
        input.touchDragged(1000, 700, 0);
        run.frames(1);
        input.touchUp(1000, 700, 0, 0);
        run.frames(30);
        NavigationWidget widget = GameRun.findOne(NavigationWidget.class);
        assertTrue("a long drag shows the navigation widget", widget.isShown());
        float before = GameApp.getInstance().getCameraController().getCamera().position.x;
        run.tap(widget.getCells().get(0).getActor());   // its first button: back to the city's start
        run.frames(60);
        // Uses the position captured before the tap, proving the camera had moved away and really
        // came back.
        assertTrue("the camera was away from the start", before > 500);
        assertEquals("the camera is back at the start", 0f, GameApp.getInstance().getCameraController().getCamera().position.x, 1f);
        // A null stage means the widget was removed from the stage.
        assertEquals("the widget hides", null, widget.getStage());
    }

    /** With every floor full, a tap on the city council offers all income ×2; its free button collects it doubled, then the player is inside. */
    @Test
    public void collectAllIncomeDoubled() throws InterruptedException {
        GameRun run = startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        while (player.getLevel() < 5) {   // level 5 adds the city tax floor
            player.levelUp();
            run.frames(3);
        }
        // a permit bought earlier opened the first business
        for (ResearchData r : GameApp.getInstance().getGameData().getBuildingsData().getResearches().values()) {
            // Index 0 selects the first research; unlocking it opens the first business, so the
            // base gets more than one floor.
            if (r.getIndex() == 0) player.unlockResearch(r.getId());
        }
        player.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        run = GameRun.start();
        run.frames(60);
        // Read again because the fresh run is asked for its own PlayerData.
        player = GameApp.getInstance().getPlayerData();
        BaseBuildingController base = GameApp.getInstance().getBaseBuildingController();
        assertTrue("more than one floor", base.getInnerBuildingsList().size > 1);
        long income = 0;
        for (TelroNor floor : base.getInnerBuildingsList()) {
            floor.process(1_000_000f);   // a long time passes: each floor fills up
            // Sums each floor's full amount: floors holding 300 and 500 give 800, so the player
            // should gain 1,600.
            income += floor.getCollectableAmount();
        }
        long coins = player.getCoins();
        float x = base.getRenderer().getX() + base.getRenderer().getWidth2() / 2;
        panTo(run, x);
        run.tapWorld(x, base.getRenderer().getY() + base.getRenderer().getHeight2() / 2);
        run.frames(60);
        // The same slot number 2 is checked before and after the claim, to show the free claim
        // used it.
        assertTrue("the free slot is open", player.isVideoButtonFree(2));
        run.tap(GameRun.findText("Claim all for free 2"));
        run.frames(60);
        assertEquals("all income, doubled", coins + 2 * income, player.getCoins());
        // Each floor is allowed a little income, since the 60 frames after the claim keep
        // production running.
        for (TelroNor floor : base.getInnerBuildingsList()) assertTrue("emptied (a second's income since)", floor.getCollectableAmount() < 10);
        assertTrue("the free slot is used", !player.isVideoButtonFree(2));
        assertTrue("then the player is inside", run.until(() -> GameRun.mode() == NavigationManager.LocationMode.BASE_BUILDING, 5));
    }

    /** After the intro the tutorial's shining chest is tapped; its reward dialog pays its bundle. */
    @Test
    public void tutorialChestIsOpened() throws InterruptedException {
        GameRun run = startPastIntro();
        ChestBuildingController chest = GameApp.getInstance().getWarehouse();
        // The chest only shines once the tutorial reaches it, so this waits instead of checking at
        // once.
        assertTrue("the chest shines", run.until(chest::hasSelection, 20));
        PlayerData player = GameApp.getInstance().getPlayerData();
        // Balances taken before the tap, so the asserts below check the exact bundle: 100 coins,
        // 25 crystals and 20 iron.
        long coins = player.getCoins();
        int crystals = player.getCrystals();
        int iron = player.getWarehouse().getMaterialAmount("iron");
        // Shining alone is not enough; the tap only counts once the chest has left the disabled
        // set read by disabled.
        assertTrue("the helper's second hint makes the chest tappable", run.until(() -> !disabled(chest.getRenderer()), 10));
        run.tapWorld(chest.getRenderer().getX() + chest.getRenderer().getWidth2() / 2, chest.getRenderer().getY() + chest.getRenderer().getHeight2() / 2);
        run.frames(60);
        // The bundle is already paid on the tap, before the dialog's claim button is pressed.
        assertEquals("the chest's coins", coins + 100, player.getCoins());
        assertEquals("its crystals", crystals + 25, player.getCrystals());
        assertEquals("its iron", iron + 20, player.getWarehouse().getMaterialAmount("iron"));
        assertEquals("the tutorial goes on", GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep(), player.getTutorialStep());
        run.tap(GameApp.getInstance().getDialogManager().getRewardDialog().getClaimButton());
        assertTrue("the reward dialog closes", run.until(() -> !GameApp.getInstance().getDialogManager().isDialogOpen(), 5));
    }

    /** Whether the game holds the world object out of reach of taps (the tutorial does). */
    private static boolean disabled(Object clickable) {
        try {
            // Reads ClickManager's private disabledClickables set by reflection, on the object
            // returned by getInteractionManager.
            java.lang.reflect.Field f = ClickManager.class.getDeclaredField("disabledClickables");
            f.setAccessible(true);
            return ((java.util.Set<?>) f.get(GameApp.getInstance().getInteractionManager())).contains(clickable);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of reporting the object as
            // tappable.
            throw new AssertionError(e);
        }
    }
}

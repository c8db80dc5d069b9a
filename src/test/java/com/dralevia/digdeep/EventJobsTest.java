package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.widgets.EventButtonWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.hangar.RecipeBuildingPanel;
import app.movie.TutorialMovieScript;

/**
 * The event (jobs.md §3 M) and the daily quests (I3), driven by a player's taps from a new game.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /** Starts a new game and skips the intro as its SKIP button does. */
    private static GameRun startPastIntro() throws InterruptedException {
        GameRun run = GameRun.start();
        TutorialMovieScript intro = (TutorialMovieScript) GameApp.getInstance().getGameScreen().getOngoingMovieScript();
        intro.skipMovie(true);
        assertTrue("the intro has ended", run.until(() -> GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null, 60));
        return run;
    }

    /**
     * A player at the event's level (6), past the tutorial, whose event airship came a day ago:
     * at the next start the schedule has opened the event. The HUD event button and the start
     * dialog's button take the player in.
     */
    private static GameRun enterEvent() throws InterruptedException {
        startPastIntro();
        PlayerData player = GameApp.getInstance().getPlayerData();
        player.setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        while (player.getLevel() < LTEManager.EVENT_AIRSHIP_ARRIVAL_LEVEL) player.levelUp();
        setAirshipArrival(System.currentTimeMillis() - 86_400_000L - 60_000L);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        GameRun run = GameRun.start();
        run.frames(30);
        LTEManager lte = GameApp.getInstance().getLteManager();
        assertEquals(LTEManager.EventState.ongoing, lte.getEventState());
        run.tap(GameRun.findOne(EventButtonWidget.class));
        run.frames(60);
        dump();
        System.out.println("DIALOG " + GameApp.getInstance().getDialogManager().getLteStartDialog().isShown()+" "+GameRun.findOne(EventButtonWidget.class).getTouchable()+" "+GameApp.getInstance().getGameHelperManager().getOngoingHelper()+" step "+GameApp.getInstance().getPlayerData().getTutorialStep()+" level "+GameApp.getInstance().getPlayerData().getLevel());
        assertTrue("the start dialog shows", run.until(() -> visible("Lte event started"), 5));
        run.tap(GameRun.findText("Lte event started"));
        assertTrue("the event's world is shown", run.until(() -> GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE, 20));
        run.frames(60);
        return run;
    }

    private static void setAirshipArrival(long time) {
        try {
            Field field = PlayerData.class.getDeclaredField("saveData");
            field.setAccessible(true);
            ((SaveData) field.get(GameApp.getInstance().getPlayerData())).eventAirshipArriveTime = time;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void dump() {
        StringBuilder b = new StringBuilder("LABELS:");
        for (com.badlogic.gdx.scenes.scene2d.ui.Label l : GameRun.find(com.badlogic.gdx.scenes.scene2d.ui.Label.class)) b.append(" | ").append(l.getText());
        System.out.println(b);
    }

    private static boolean visible(String text) {
        try {
            GameRun.findText(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** M2: the HUD event button enters the event. */
    @Test
    public void enterTheEvent() throws InterruptedException {
        GameRun run = enterEvent();
        dump();
        System.out.println("LOCATION " + GameApp.getInstance().getNavigationManager().getLocationMode());
    }

    /** M3: the event's recipe building waits for repair; its repair button builds it, and the event's first coins, string and mine come. */
    @Test
    public void repairTheEventRecipeBuilding() throws InterruptedException {
        GameRun run = enterEvent();
        LTEManager lte = GameApp.getInstance().getLteManager();
        LTERecipeBuildingController building = lte.getLteRecipeBuildingController();
        assertTrue(building.isInRepairMode());
        assertEquals(0, lte.getLteUserData().mineAreas.size);
        Actor repair = ((RecipeBuildingPanel) building.getUi()).getRepairButton();
        assertTrue("the tutorial points at the repair button", run.until(() -> repair.isTouchable() && repair.getStage() != null, 10));
        run.frames(30);
        dump();
        run.tap(repair);
        run.frames(60);
        System.out.println("AFTER repair=" + building.isInRepairMode() + " coins=" + lte.getCoins() + " areas=" + lte.getLteUserData().mineAreas.size + " helper=" + GameApp.getInstance().getGameHelperManager().getOngoingHelper());
        assertFalse("repaired", building.isInRepairMode());
        assertEquals("the event's first coins", 50, lte.getCoins());
        assertEquals("the first event mine", 1, lte.getLteUserData().mineAreas.size);
    }

    /** M4: at the event's level 12 the robot hangar opens; its recipes button shows the parts, and each card's craft button makes its part from the warehouse. */
    @Test
    public void craftTheRobotParts() throws InterruptedException {
        GameRun run = enterEvent();
        LTEManager lte = GameApp.getInstance().getLteManager();
        Actor repair = ((RecipeBuildingPanel) lte.getLteRecipeBuildingController().getUi()).getRepairButton();
        assertTrue(run.until(() -> repair.isTouchable() && repair.getStage() != null, 10));
        run.tap(repair);
        run.frames(30);
        while (lte.getLevel() < 12) lte.levelUP();
        run.frames(120);
        RobotBuildingController robot = lte.getRobotBuildingController();
        assertNotNull("level 12 builds the robot hangar", robot);
        for (RecipeData recipe : robot.getRequiredRecipes()) {
            for (ObjectIntMap.Entry<String> e : recipe.getIngredientsMap()) lte.getWarehouse().addMaterial(e.key, e.value);
        }
        run.tap(GameRun.find(IconStackButton.class).stream().filter(b -> isIn(b, robot.getUi())).findFirst().get());
        run.frames(60);
        dump();
        List<Actor> crafts = new ArrayList<>();
        for (Label l : GameRun.find(Label.class)) if (l.getText().toString().equalsIgnoreCase("Lte robot craft")) crafts.add(l.getParent());
        assertEquals("three part cards", 3, crafts.size());
        for (Actor craft : crafts) {
            run.tap(craft);
            run.frames(10);
            System.out.println("PARTS " + robot.getPartIds());
        }
        assertEquals("every card made its part", 3, robot.getPartCount());
        for (RecipeData recipe : robot.getRequiredRecipes()) assertTrue(recipe.getId(), robot.hasPart(recipe.getId()));
    }

    private static boolean isIn(Actor actor, Actor group) {
        for (Actor a = actor; a != null; a = a.getParent()) if (a == group) return true;
        return false;
    }
}

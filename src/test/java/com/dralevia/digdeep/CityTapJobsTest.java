package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.controllers.ChestBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.managers.ClickManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.NavigationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.movie.TutorialMovieScript;

/** Jobs B1, B4, B9 of jobs.md §3: the city, driven from the start by taps. */
@RunWith(RobolectricTestRunner.class)
public class CityTapJobsTest {

    /** B9: after the intro the tutorial's shining chest is tapped; its reward dialog pays its bundle. */
    @Test
    public void tutorialChestIsOpened() throws InterruptedException {
        GameRun run = startPastIntro();
        ChestBuildingController chest = GameApp.getInstance().getWarehouse();
        assertTrue("the chest shines", run.until(chest::hasSelection, 20));
        PlayerData player = GameApp.getInstance().getPlayerData();
        long coins = player.getCoins();
        int crystals = player.getCrystals();
        int iron = player.getWarehouse().getMaterialAmount("iron");
        assertTrue("the helper's second hint makes the chest tappable", run.until(() -> !disabled(chest.getRenderer()), 10));
        run.tapWorld(chest.getRenderer().getX() + chest.getRenderer().getWidth2() / 2, chest.getRenderer().getY() + chest.getRenderer().getHeight2() / 2);
        run.frames(60);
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
            java.lang.reflect.Field f = ClickManager.class.getDeclaredField("disabledClickables");
            f.setAccessible(true);
            return ((java.util.Set<?>) f.get(GameApp.getInstance().getInteractionManager())).contains(clickable);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean visible(String text) {
        try {
            GameRun.findText(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static GameRun startPastIntro() throws InterruptedException {
        GameRun run = GameRun.start();
        run.frames(5);
        ((TutorialMovieScript) GameApp.getInstance().getGameScreen().getOngoingMovieScript()).skipMovie(true);
        assertTrue("the intro ended", run.until(() -> GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null, 60));
        run.frames(10);
        return run;
    }
}

package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameHelperManager.TutorialStep;
import com.dralevia.digdeep.utils.SaveCompression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GameApp;
import app.context.GameContext;
import app.movie.MovieScript;
import app.movie.TutorialMovieScript;

/** The intro cutscene and the autosave and reload; notifications run from a slot unlock in LandscapeJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** A new player sees the intro over the showcase city; skipping it gives the real player, step OPEN_CHEST, saved. */
    @Test
    public void introCutsceneSkippedGivesTheRealPlayerAtOpenChestAndSaves() throws Exception {
        GameRun run = GameRun.start();
        GameContext game = GameApp.getInstance();
        SaveDataManager saves = game.getSaveManager();

        MovieScript movie = game.getGameScreen().getOngoingMovieScript();
        assertTrue("the intro cutscene runs for a new player", movie instanceof TutorialMovieScript);
        PlayerData showcase = game.getPlayerData();
        assertEquals("the intro plays over the showcase city (endGameUserData.json, level 4)", 4, showcase.getLevel());
        assertTrue(saves.isGameStartMovieData());

        String storedBefore = saves.getSaveDataJsonString();
        saves.save();
        saves.forceSave();
        assertEquals("saving is off while the intro plays", storedBefore, saves.getSaveDataJsonString());

        ((TutorialMovieScript) movie).skipMovie(true); // what the SKIP button (GameScreen2) calls
        GameRun.finishMovie(run);

        PlayerData player = game.getPlayerData();
        assertNotSame("PlayerData is rebuilt from the real save", showcase, player);
        assertEquals(1, player.getLevel());
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), player.getTutorialStep());
        assertFalse(saves.isGameStartMovieData());

        String stored = saves.getSaveDataJsonString();
        assertNotEquals("the save was forced", storedBefore, stored);
        SaveData written = saves.createAndGetSaveData(SaveCompression.decode(stored));
        assertEquals(1, written.level);
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), written.getTutorialStep());
    }

    /** The render loop's SaveDataManager.act writes "DigTown Preferences"; a new SaveDataManager (as GameApp builds one at start) reads them back. */
    @Test
    public void autosaveWritesThePreferencesAndANewSaveManagerReadsThemBack() throws Exception {
        GameRun run = GameRun.startPastIntro();
        GameContext game = GameApp.getInstance();

        SaveDataManager saves = game.getSaveManager();
        PlayerData player = game.getPlayerData();
        long coins = player.getCoins() + 1234;
        player.addCoins(1234, OriginType.shop, Origin.standard);

        // autosave: every 5 s (Android) from GameScreen.render, sooner when a handled event forces it
        for (long end = System.currentTimeMillis() + 8_000; System.currentTimeMillis() < end
                && saves.createAndGetSaveData(SaveCompression.decode(saves.getSaveDataJsonString())).getCoins() != coins; ) {
            run.frames(1);
        }

        SaveData reloaded = new SaveDataManager().getSaveData();
        assertEquals(coins, reloaded.getCoins());
        assertEquals(TutorialStep.OPEN_CHEST.getStep(), reloaded.getTutorialStep());
        assertEquals(1, reloaded.level);
    }
}

package com.dralevia.digdeep;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.utils.SaveCompression;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.GameApp;

/**
 * Starts the game from its launcher as a new player would: Robolectric runs AndroidLauncher.onCreate,
 * then the test drives the renderer callbacks the GL thread would (no GPU here: the NoGL stand-in).
 * Run alone with -Dtest=GameStartTest to print what the first screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void aNewPlayerReachesTheGameScreen() throws InterruptedException {
        GameRun run = GameRun.start();
        assertNotNull("the game screen is shown", GameApp.getInstance().getGameScreen());
        run.frames(10);
        Stage stage = GameApp.getInstance().getGameScreen().getUiStage();
        StringBuilder screen = new StringBuilder();
        print(stage.getRoot(), 0, screen);
        System.out.println(screen);
        assertTrue(stage.getActors().size > 0);
    }

    /** A damaged stored save, one that no longer decodes or one whose JSON is cut off, gives way to a new game. */
    @Test
    public void aDamagedSaveStartsANewGame() throws Exception {
        for (String stored : new String[]{"damaged", SaveCompression.encode("{\"level\":")}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("DigTown Preferences", Context.MODE_PRIVATE)
                    .edit().putString("DigTown Preferences", stored).commit();
            GameRun.start();
            assertNotNull("the game screen is shown", GameApp.getInstance().getGameScreen());
            assertNotNull("a new save", GameApp.getInstance().getSaveManager().getSaveData());
        }
    }

    private static void print(Actor actor, int depth, StringBuilder out) {
        if (!actor.isVisible()) return;
        out.append("  ".repeat(depth)).append(actor.getClass().getSimpleName());
        if (actor instanceof Label) out.append(" \"").append(((Label) actor).getText()).append('"');
        out.append('\n');
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) print(child, depth + 1, out);
        }
    }
}

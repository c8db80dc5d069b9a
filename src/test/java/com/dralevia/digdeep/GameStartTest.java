package com.dralevia.digdeep;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.headless.NoGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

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
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(new NoGL());
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, 1080, 1920);
        // Frames at about 60 a second, as the GL thread would draw them: the splash stays at least 2 s.
        for (long end = System.currentTimeMillis() + 60_000;
             GameApp.getInstance().getGameScreen() == null && System.currentTimeMillis() < end; ) {
            graphics.onDrawFrame(gl10);
            Thread.sleep(16);
        }
        assertNotNull("the game screen is shown", GameApp.getInstance().getGameScreen());
        for (int frame = 0; frame < 10; frame++) {
            graphics.onDrawFrame(gl10);
        }
        Stage stage = GameApp.getInstance().getGameScreen().getUiStage();
        StringBuilder screen = new StringBuilder();
        print(stage.getRoot(), 0, screen);
        System.out.println(screen);
        assertTrue(stage.getActors().size > 0);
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

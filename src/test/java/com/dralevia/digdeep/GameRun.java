package com.dralevia.digdeep;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dralevia.digdeep.headless.NoGL;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import app.context.GameApp;

/**
 * The game as its host runs it here: Robolectric builds AndroidLauncher and runs its real onCreate,
 * then the renderer callbacks the GL thread would make are driven from the test (no GPU: NoGL).
 */
public final class GameRun {

    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);

    private GameRun(AndroidLauncher launcher) {
        this.launcher = launcher;
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(new NoGL());
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, 1080, 1920);
    }

    /** Starts the game and draws frames at about 60 a second until the game screen is shown (the splash stays at least 2 s). */
    public static GameRun start() throws InterruptedException {
        GameRun run = new GameRun(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        for (long end = System.currentTimeMillis() + 60_000;
             GameApp.getInstance().getGameScreen() == null && System.currentTimeMillis() < end; ) {
            run.frames(1);
        }
        return run;
    }

    /** Draws frames 16 ms apart. */
    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            graphics.onDrawFrame(gl10);
            Thread.sleep(16);
        }
    }
}

package com.dralevia.digdeep;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.headless.BackendStandIn;
import com.dralevia.digdeep.headless.ContentStandIn;
import com.dralevia.digdeep.headless.NoGL;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import app.context.GameApp;

/**
 * The game as its host runs it here: Robolectric builds AndroidLauncher and runs its real onCreate,
 * then the renderer callbacks the GL thread would make are driven from the test (no GPU: NoGL).
 * The surface is landscape, as the manifest asks. Taps go through the input processor the game set,
 * as the backend hands them on.
 */
public final class GameRun {

    public static final int WIDTH = 1920, HEIGHT = 1080;

    public final AndroidLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);

    private GameRun(AndroidLauncher launcher) {
        this.launcher = launcher;
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(new NoGL());
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** Starts the game and draws frames at about 60 a second until the game screen is shown (the splash stays at least 2 s). */
    public static GameRun start() throws InterruptedException {
        freshProcess();
        BackendStandIn.startOnce(System.getProperty("digdeep.backend"));   // the game server's stand-in, on loopback
        ContentStandIn.startOnce(System.getProperty("digdeep.content"), System.getProperty("digdeep.media"));   // and the content and media servers'
        GameRun run = new GameRun(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        for (long end = System.currentTimeMillis() + 60_000;
             GameApp.getInstance().getGameScreen() == null && System.currentTimeMillis() < end; ) {
            run.frames(1);
        }
        return run;
    }

    /**
     * A phone starts each game in a new process: no observer and no timer task of an earlier game is left, and
     * the SDKs' process state (Firebase's app with its context, AppsFlyer's properties) is made anew.
     */
    private static void freshProcess() {
        try {
            Field instance = EventManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field firebase = FirebaseApp.class.getDeclaredField("instance");
            firebase.setAccessible(true);
            firebase.set(null, null);
            Field appsFlyer = AppsFlyerProperties.class.getDeclaredField("values");
            appsFlyer.setAccessible(true);
            ((Map<?, ?>) appsFlyer.get(AppsFlyerProperties.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (Gdx.app != null) Timer.instance().clear();
    }

    /** Draws frames 16 ms apart. */
    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            graphics.onDrawFrame(gl10);
            Thread.sleep(16);
        }
    }

    /** Draws frames until the condition holds, at most for the given seconds; answers whether it holds. */
    public boolean until(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) return false;
            frames(1);
        }
        return true;
    }

    /** A finger down and up at a screen point (origin top left), a few frames apart. */
    public void tapScreen(float x, float y) throws InterruptedException {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
        frames(2);
        input.touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
        frames(2);
    }

    /** Taps the middle of an actor where it shows on the screen. */
    public void tap(Actor actor) throws InterruptedException {
        Stage stage = actor.getStage();
        if (stage == null) throw new AssertionError(actor + " is not on a stage");
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(point);
        if (point.x < 0 || point.y < 0 || point.x >= WIDTH || point.y >= HEIGHT) {
            throw new AssertionError(actor + " lies off the screen at " + point);
        }
        tapScreen(point.x, point.y);
    }

    /**
     * A finger drags the sideways list that holds the control (its ScrollPane) until the control's middle shows
     * inside the list and on the screen, as a player brings a card in before tapping it.
     */
    public void scrollIntoView(Actor control) throws InterruptedException {
        Actor pane = control.getParent();
        while (!(pane instanceof com.badlogic.gdx.scenes.scene2d.ui.ScrollPane)) pane = pane.getParent();
        Stage stage = pane.getStage();
        InputProcessor input = Gdx.input.getInputProcessor();
        for (int i = 0; i < 20; i++) {
            Vector2 at = control.localToStageCoordinates(new Vector2(control.getWidth() / 2, control.getHeight() / 2));
            Vector2 corner = pane.localToStageCoordinates(new Vector2(0, 0));
            float left = Math.max(corner.x, 0) + 20, right = Math.min(corner.x + pane.getWidth(), stage.getWidth()) - 20;
            if (at.x > left && at.x < right) return;
            float middle = (left + right) / 2, by = Math.max(-800, Math.min(800, middle - at.x));
            Vector2 from = stage.stageToScreenCoordinates(new Vector2(middle - by / 2, corner.y + pane.getHeight() / 2));
            Vector2 to = stage.stageToScreenCoordinates(new Vector2(middle + by / 2, corner.y + pane.getHeight() / 2));
            input.touchDown((int) from.x, (int) from.y, 0, Input.Buttons.LEFT);
            frames(1);
            for (int k = 1; k <= 10; k++) {
                input.touchDragged((int) (from.x + (to.x - from.x) * k / 10), (int) from.y, 0);
                frames(1);
            }
            for (int k = 0; k < 10; k++) {   // the finger rests before it lifts: no fling
                input.touchDragged((int) to.x, (int) to.y, 0);
                frames(1);
            }
            input.touchUp((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);
            frames(60);
        }
        throw new AssertionError(control + " does not come into its list's view");
    }

    /** Taps a point of the game world, where the world camera shows it. */
    public void tapWorld(float worldX, float worldY) throws InterruptedException {
        Vector3 point = GameApp.getInstance().getCameraController().getCamera().project(new Vector3(worldX, worldY, 0));
        tapScreen(point.x, HEIGHT - point.y);
    }

    /** The Android back key. */
    public void back() throws InterruptedException {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.keyDown(Input.Keys.BACK);
        input.keyUp(Input.Keys.BACK);
        frames(2);
    }

    /** Answers the account picker the game opened, as Android's picker does: with the chosen Google account, or (null) cancelled. */
    public void answerAccountPicker(String account) throws InterruptedException {
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(launcher).getNextStartedActivityForResult();
        if (picker == null) throw new AssertionError("no account picker was opened");
        Intent answer = account == null ? null : new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        Shadows.shadowOf(launcher).receiveResult(picker.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        frames(5);
    }

    /** A returning player's welcome-back popup (offline earnings), if it shows: its claim button takes the earnings and closes it. */
    public void claimWelcomeBack() throws InterruptedException {
        for (com.dralevia.digdeep.ui.dialogs.OfflineRewardDialog popup : find(com.dralevia.digdeep.ui.dialogs.OfflineRewardDialog.class)) {
            List<com.dralevia.digdeep.ui.buttons.NotificationTextButton> claim = new ArrayList<>();
            collect(popup, com.dralevia.digdeep.ui.buttons.NotificationTextButton.class, claim);
            tap(claim.get(0));
            frames(30);
        }
    }

    /** The UI stage of the game screen. */
    public static Stage ui() {
        return GameApp.getInstance().getGameScreen().getUiStage();
    }

    /** The visible actors of a type on the UI stage, in drawing order. */
    public static <T extends Actor> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(ui().getRoot(), type, found);
        return found;
    }

    /** The one visible actor of a type on the UI stage. */
    public static <T extends Actor> T findOne(Class<T> type) {
        List<T> found = find(type);
        if (found.size() != 1) throw new AssertionError(found.size() + " visible " + type.getSimpleName() + " on the screen");
        return found.get(0);
    }

    /** The last drawn (topmost) visible label or text button whose text is the given one. */
    public static Actor findText(String text) {
        Actor hit = null;
        for (Label label : find(Label.class)) {
            if (label.getText().toString().equalsIgnoreCase(text)) hit = label;
        }
        if (hit == null) throw new AssertionError("no visible \"" + text + "\" on the screen");
        for (Actor a = hit; a != null; a = a.getParent()) {
            if (a instanceof TextButton || a instanceof Disableable) return a;
        }
        return hit;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> out) {
        if (!actor.isVisible()) return;
        if (type.isInstance(actor)) out.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, out);
        }
    }
}

package com.dralevia.digdeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.headless.BackendStandIn;
import com.dralevia.digdeep.headless.ContentStandIn;
import com.dralevia.digdeep.headless.NoGL;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.citysim.CitySimActor;
import com.dralevia.digdeep.managers.citysim.MerchantCar;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.RemoveAdsDialog;
import com.dralevia.digdeep.ui.widgets.EventButtonWidget;
import com.dralevia.digdeep.utils.FontFactory;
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
import app.context.GameContext;
import app.locale.LocalizationKey;
import app.quest.ui.QuestWindow;
import app.reward.AutoFitLabel;
import app.reward.CardPackRewardPopup;
import building.view.Interactable;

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

    /** Whether the actor is the root or lies inside it. */
    public static boolean isIn(Actor actor, Actor root) {
        for (Actor a = actor; a != null; a = a.getParent()) if (a == root) return true;
        return false;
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

    // --- the tests' shared helpers: controls as the player sees them, and a player's setup as the game makes it ---

    /** The topmost visible control in the root whose label shows the text key (the placeholder strings make the text itself unreliable). */
    public static Actor control(Actor root, LocalizationKey key) {
        Actor hit = null;
        for (AutoFitLabel label : find(AutoFitLabel.class)) {
            if (label.getTextKey() == key && isIn(label, root)) hit = label;
        }
        if (hit == null) throw new AssertionError("no visible " + key + " control");
        for (Actor a = hit; a != null; a = a.getParent()) {
            if (a instanceof Button || a instanceof Disableable || a instanceof AnimatedButton) return a;
        }
        return hit;
    }

    /** The visible control that shows the icon region. */
    public static Actor iconControl(String region) {
        for (Image image : find(Image.class)) {
            if (image.getDrawable() != FontFactory.getFont(region)) continue;
            for (Actor a = image; a != null; a = a.getParent()) {
                if (a instanceof Button || a instanceof Disableable || a instanceof AnimatedButton) return a;
            }
        }
        throw new AssertionError("no visible control shows " + region);
    }

    /** The visible labels showing a text key (with these leading arguments), in drawing order. */
    public static List<AutoFitLabel> labels(LocalizationKey key, Object... args) {
        List<AutoFitLabel> hits = new ArrayList<>();
        for (AutoFitLabel label : find(AutoFitLabel.class)) {
            if (label.getTextKey() != key) continue;
            boolean same = true;
            for (int i = 0; i < args.length; i++) {
                same &= label.getTextArgs() != null && label.getTextArgs().length > i && args[i].equals(label.getTextArgs()[i]);
            }
            if (same) hits.add(label);
        }
        return hits;
    }

    /** The topmost visible label showing a text key (with these leading arguments); a tap on it reaches its button. */
    public static AutoFitLabel labelOf(LocalizationKey key, Object... args) {
        List<AutoFitLabel> hits = labels(key, args);
        if (hits.isEmpty()) throw new AssertionError("no visible " + key + " on the screen");
        return hits.get(hits.size() - 1);
    }

    /** The visible label that reads so, however its words are wrapped. */
    public static Label labelReading(String text) {
        for (Label label : find(Label.class)) {
            if (label.getText().toString().replaceAll("\\s+", " ").equalsIgnoreCase(text)) return label;
        }
        throw new AssertionError("no visible \"" + text + "\" on the screen");
    }

    /** Whether a label or text button with the text is visible (see findText). */
    public static boolean visible(String text) {
        try {
            findText(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The visible actors of a type in the root, in drawing order. */
    public static <T extends Actor> List<T> find(Actor root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** The first actor of a type in the root (the root itself included) that is itself visible, or null. */
    public static <T extends Actor> T findIn(Actor root, Class<T> type) {
        if (type.isInstance(root) && root.isVisible()) return type.cast(root);
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                T hit = findIn(child, type);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A field the game keeps private (no getter), declared in the owner's class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** The walkers, cars and airships in the city, as its simulation holds them. */
    @SuppressWarnings("rawtypes")
    public static Array<CitySimActor> cityActors() {
        return field(GameApp.getInstance().getCitySim(), "actors");
    }

    /** The master cards the player holds, all masters together. */
    public static int ownedCards(PlayerData player) {
        int n = 0;
        for (ObjectMap.Entry<String, MasterUserData> e : player.getMasters()) n += e.value.getCards();
        return n;
    }

    /** Taps the middle of a world object where the game tests taps (its bounds). */
    public static void tapWorldObject(GameRun run, Object view) throws InterruptedException {
        Rectangle b = ((Interactable) view).getBounds();
        run.tapWorld(b.x + b.width / 2, b.y + b.height / 2);
    }

    /** A finger drags the city sideways until the world x shows on the screen. */
    public static void panTo(GameRun run, float worldX) throws InterruptedException {
        InputProcessor input = Gdx.input.getInputProcessor();
        for (int i = 0; i < 20; i++) {
            float x = GameApp.getInstance().getCameraController().getCamera().project(new Vector3(worldX, 0, 0)).x;
            if (x > 300 && x < WIDTH - 300) return;
            int step = x < 300 ? 100 : -100;
            input.touchDown(960, 700, 0, 0);
            run.frames(1);
            for (int k = 1; k <= 6; k++) {
                input.touchDragged(960 + k * step, 700, 0);
                run.frames(1);
            }
            input.touchUp(960 + 6 * step, 700, 0, 0);
            run.frames(30);
        }
        throw new AssertionError("the city does not pan to " + worldX);
    }

    /** Draws frames until the running movie (the intro) has ended, at most a minute. */
    public static void finishMovie(GameRun run) throws InterruptedException {
        if (!run.until(() -> GameApp.getInstance().getGameScreen().getOngoingMovieScript() == null, 60)) {
            throw new AssertionError("the intro has not ended");
        }
    }

    /** Skips the intro as the player does, by its SKIP button, and lets the real player's game settle. */
    public static void skipIntro(GameRun run) throws InterruptedException {
        run.tap(labelOf(LocalizationKey.SKIP));
        finishMovie(run);
        run.frames(10);
    }

    /** Starts a new game and skips its intro by the SKIP button. */
    public static GameRun startPastIntro() throws InterruptedException {
        GameRun run = start();
        skipIntro(run);
        return run;
    }

    /** Levels the player up to the level as the level-up button does, a level a few frames apart. */
    public static void levelTo(GameRun run, int level) throws InterruptedException {
        while (GameApp.getInstance().getPlayerData().getLevel() < level) {
            GameApp.getInstance().getPlayerData().levelUp();
            run.frames(3);
        }
    }

    /** A player past the guided tutorial: what the tutorial's last step does when it ends (GameHelperManager.helpWithMakeMiningBuilding). */
    public static void finishTutorial(GameRun run) throws InterruptedException {
        GameApp.getInstance().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        run.frames(5);
    }

    /** A new game past the intro, levelled up to the level as the level-up button does, and past the guided tutorial. */
    public static GameRun startAtLevel(int level) throws InterruptedException {
        GameRun run = startPastIntro();
        levelTo(run, level);
        run.frames(150);
        finishTutorial(run);
        return run;
    }

    /** The game saved as it stands, then the next launch of the app; a welcome-back popup, if one shows, is claimed. */
    public static GameRun relaunch() throws InterruptedException {
        SaveDataManager saves = GameApp.getInstance().getSaveManager();
        saves.save();
        saves.forceSave(false);   // what lastIngame holds is kept
        GameRun run = start();
        run.frames(10);
        run.claimWelcomeBack();
        return run;
    }

    /**
     * The player of this game taken to the level and past the tutorial, saved as if the last session ended
     * awayMillis ago, then the next launch. The delivery truck came just now.
     */
    public static GameRun relaunchAt(GameRun run, int level, long awayMillis) throws InterruptedException {
        levelTo(run, level);
        finishTutorial(run);
        GameApp.getInstance().getPlayerData().setDeliveryTimeNow();
        GameApp.getInstance().getSaveManager().getSaveData().lastIngame = System.currentTimeMillis() - awayMillis;
        return relaunch();
    }

    /** A new player past the intro and the tutorial at the level, saved, then the next launch. The delivery truck came just now. */
    public static GameRun relaunchAt(int level) throws InterruptedException {
        return relaunchAt(startPastIntro(), level, 0);
    }

    /** Sets when the event's airship came, as the save keeps it. */
    public static void setAirshipArrival(long time) {
        GameApp.getInstance().getSaveManager().getSaveData().eventAirshipArriveTime = time;
    }

    /** A player at the event's level, past the tutorial, whose event airship came the given time ago, at the next start of the game. */
    public static GameRun startWithAirshipArrivedAgo(long ago) throws InterruptedException {
        GameRun run = startPastIntro();
        levelTo(run, LTEManager.EVENT_AIRSHIP_ARRIVAL_LEVEL);
        finishTutorial(run);
        setAirshipArrival(System.currentTimeMillis() - ago);
        return relaunch();
    }

    /** The event's HUD button and the start dialog's button take the player into the open event. */
    public static GameRun enterEvent(GameRun run) throws InterruptedException {
        run.tap(findOne(EventButtonWidget.class));
        if (!run.until(() -> visible("Lte event started"), 5)) throw new AssertionError("the start dialog does not show");
        run.frames(60);
        run.tap(findText("Lte event started"));
        if (!run.until(() -> GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE, 20)) {
            throw new AssertionError("the game does not switch to the event");
        }
        run.frames(120);
        return run;
    }

    /** What the tutorial's level-up step does when it sends the player into the first mine: its first floor, free and deployed at once. */
    public static MiningBuildingController firstMiningFloor(GameRun run) throws InterruptedException {
        GameApp.getInstance().getPlayerData().setCurrentMineID("iron_coal_mine_area");
        GameApp.getInstance().getPlayerData().getMineAreaUserData("iron_coal_mine_area").setSegment(1);
        GameApp.getInstance().getGameScreen().getMineAreasControllerByID("iron_coal_mine_area").startDeployMiningBuilding();
        run.frames(5);
        return GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings().get(0);
    }

    /** Where the player is: the city, a building or underground. */
    public static NavigationManager.LocationMode mode() {
        return GameApp.getInstance().getNavigationManager().getLocationMode();
    }

    // --- a level-up by the LEVEL UP button, the merchant car, the shop's no-ads popup ---

    /** The level's quests done as play does them; LEVEL UP, once it has slid in, opens the rewards dialog of the new level. */
    public static void openLevelUp(GameRun run, int level) throws Exception {
        GameContext game = GameApp.getInstance();
        for (AbstractQuest quest : new Array<>(game.getQuestManager().getActiveQuests())) {
            if (!quest.isCompleted()) quest.addProgress(quest.getRequiredProgress() - quest.getProgress());
        }
        assertTrue(run.until(() -> game.getHud().getQuestTopPanelGroup().getState() == QuestWindow.ViewState.LEVEL_UP, 5));
        Actor levelUp = (Actor) field(game.getHud().getQuestTopPanelGroup(), "levelUpButton");
        // the button slides in after the quest bar has shrunk
        assertTrue(run.until(() -> levelUp.localToStageCoordinates(new Vector2(0, levelUp.getHeight())).y <= levelUp.getStage().getHeight()
                && levelUp.isTouchable(), 5));
        run.frames(20);
        run.tap(levelUp);
        assertTrue("the rewards dialog opens for level " + level, run.until(() -> game.getDialogManager().isLevelUpShown(), 5));
        assertEquals(level, game.getPlayerData().getLevel());
    }

    /**
     * A level-up by play (openLevelUp), whose GREAT (and the card pack's reveal, if the level gives one) closes the rewards
     * dialog. While the free x3 coins are offered (the free video slot), GREAT takes taps once they are taken: FREE first.
     */
    public static void levelUpByTap(GameRun run, int level) throws Exception {
        GameContext game = GameApp.getInstance();
        openLevelUp(run, level);
        assertTrue(run.until(() -> GameRun.find(Label.class).stream().anyMatch(l -> l.getText().toString().equalsIgnoreCase("Common great")), 10));
        if (game.getPlayerData().isVideoButtonFree(3)) {
            assertTrue(run.until(() -> GameRun.find(Label.class).stream().anyMatch(l -> l.getText().toString().startsWith("Common free")), 5));
            run.frames(30);
            run.tap(labelStarting("Common free"));
        }
        run.frames(30);
        Actor great = GameRun.findText("Common great");
        Vector2 at = great.localToStageCoordinates(new Vector2(great.getWidth() / 2, great.getHeight() / 2));
        assertTrue("GREAT takes taps", run.until(() -> great.getStage().hit(at.x, at.y, true) == great, 10));
        run.tap(great);
        assertTrue(run.until(() -> !game.getDialogManager().isLevelUpShown(), 5));
        revealCardPack(run);
    }

    /** The visible label whose text starts so (the text continues with its formatted arguments). */
    public static Label labelStarting(String start) {
        for (Label label : GameRun.find(Label.class)) {
            if (label.getText().toString().startsWith(start)) return label;
        }
        throw new AssertionError("no visible \"" + start + "...\" on the screen");
    }

    /** A card pack's reveal (a level's pack, a bought pack), if one shows: each tap shows the next card, OK closes it. */
    public static void revealCardPack(GameRun run) throws InterruptedException {
        CardPackRewardPopup popup = GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup();
        if (!popup.isShown()) return;
        assertTrue(run.until(() -> popup.getStage() != null, 10));
        run.frames(30);
        for (int i = 0; i < 10 && GameRun.find(AutoFitLabel.class).stream().noneMatch(l -> l.getTextKey() == LocalizationKey.COMMON_OKAY); i++) {
            run.tap(popup);
            run.frames(30);
        }
        for (AutoFitLabel label : GameRun.find(AutoFitLabel.class)) {
            if (label.getTextKey() == LocalizationKey.COMMON_OKAY) { run.tap(label); break; }
        }
        assertTrue("the reveal closes", run.until(() -> !popup.isShown(), 5));
    }

    /** The merchant car in the city, or null. */
    public static MerchantCar merchantCar() {
        for (Object actor : cityActors()) if (actor instanceof MerchantCar) return (MerchantCar) actor;
        return null;
    }

    /** The no-ads popup that opening the shop may bring (from level 8, at random, a moment after the shop opens): its close button. */
    public static void closeNoAdsPopup(GameRun run) throws InterruptedException {
        for (RemoveAdsDialog popup : find(RemoveAdsDialog.class)) {
            run.tap(find(IconStackButton.class).stream().filter(b -> isIn(b, popup)).findFirst().get());
            assertTrue(run.until(() -> find(RemoveAdsDialog.class).isEmpty(), 5));
        }
    }
}

/*
 * Owns one static GameContext, built in the constructor with the platform info, analytics tracker,
 * backend client and analytics batcher, and handed to the rest of the code through getContext().
 * Startup runs in c(): a splash state is shown, the data, save and player objects are created, and
 * three repeating timer tasks are scheduled. registerManagers() then creates the managers and lets
 * d() tick the game loop, and startGame() swaps the splash for the game screen. loadSave()
 * releases everything and runs c() again, while pause() and resume() handle server saves, the idle
 * notification and session events.
 */
package app.game;

import app.pools.ObjectPools;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.WwiseController;
import com.dralevia.digdeep.data.GameData;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.FirstOpenEvent;
import com.dralevia.digdeep.events.analytics.OnPauseEvent;
import com.dralevia.digdeep.events.analytics.OnResumeEvent;
import com.dralevia.digdeep.events.appsflyer.SessionStartEvent;
import com.dralevia.digdeep.managers.AchievementManager;
import com.dralevia.digdeep.managers.AnalyticsBatcher;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.managers.BasicUIManager;
import com.dralevia.digdeep.managers.ClickManager;
import com.dralevia.digdeep.managers.ControllersUIManager;
import com.dralevia.digdeep.managers.DailyQuestManager;
import com.dralevia.digdeep.managers.DialogManager;
import com.dralevia.digdeep.managers.GameActionsManager;
import com.dralevia.digdeep.managers.GameDisposer;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.ManagerActionSystem;
import com.dralevia.digdeep.managers.MiniOfferManager;
import com.dralevia.digdeep.managers.MiningBuildingManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.OfferManager;
import com.dralevia.digdeep.managers.PurchaseReceiveHandler;
import com.dralevia.digdeep.managers.QuestManager;
import com.dralevia.digdeep.managers.TimerManager;
import com.dralevia.digdeep.managers.TooltipManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.managers.WorldEnvironment;
import com.dralevia.digdeep.managers.citysim.CitySimulation;
import com.dralevia.digdeep.managers.tirgger.TriggerSystem;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.ResourcePackService;

import app.media.GameResourceManager;
import app.screens.SplashScreen;
import app.simulation.OfflineSimulator;
import app.text.StringKey;

import v1.h_2;
import v1.i_2;
import v1.r_2;

import app.platform.AnalyticsTracker;
import app.platform.NotificationType;
import app.platform.PlatformInfo;

public class GameScreen extends h_2 {

    /**
     * Static so getContext() reaches it from any class; created in the constructor and set to null
     * in dispose(), after which getContext() returns null.
     */
    private static GameContext gameContext;
    /**
     * Gates the game-loop update in d(); set by registerManagers() and cleared by loadSave()
     * before it rebuilds.
     */
    private boolean managersReady;
    /**
     * The state currently shown, either the splash from beginLoading() or the game screen from
     * startGame(); releaseResources() disposes it and clears the field.
     */
    private r_2 activeState;

    private PurchaseReceiveHandler purchaseHandler;

    private Timer.Task timerTask;
    /**
     * Saves to the server every 240 seconds; pause() uses the same four-minute span to decide
     * whether an extra save is needed.
     */
    private Timer.Task saveTask;
    /**
     * Polls the backend for claims every 60 seconds; startGame() also runs it once directly, so
     * the first poll doesn't wait a full interval.
     */
    private Timer.Task claimTask;

    /**
     * Set by resume(); startGame() reads it so the resume event and session check are not fired
     * again when resume() has already done so.
     */
    public boolean resumedOnce;
    public boolean resumed;

    private final String clientVersion;
    private final String geo;
    private final Runnable onLoaded;

    public GameScreen (PlatformInfo platformInfo, AnalyticsTracker analyticsTracker, String clientVersion, String geo, Runnable onLoaded) {
        this.clientVersion = clientVersion;
        this.geo = geo;

        this.onLoaded = onLoaded;

        gameContext = new GameContext();
        gameContext.setPlatformInfo(platformInfo);
        gameContext.setAnalyticsTracker(analyticsTracker);
        gameContext.setBackendClient(new BackendClient());
        gameContext.setAnalyticsBatcher(new AnalyticsBatcher());
    }

    /**
     * Forces a save while the save manager still exists, then stops the background worker and
     * disposes the scene, the active state and the timer tasks, then the pools and finally the
     * assets. Each task field is nulled so a later c() creates fresh tasks.
     */
    private void releaseResources() {
        if (getContext() != null && getContext().getSaveDataManager() != null) {
            getContext().getSaveDataManager().forceSave();
        }

        if (getContext() != null && getContext().getBackgroundWorker() != null) {
            getContext().getBackgroundWorker().stop();
        }

        if (getContext() != null && getContext().getSceneManager() != null && getContext().getSceneManager().getScene() != null) {
            getContext().getSceneManager().getScene().dispose();
        }

        activeState.dispose();
        activeState = null;

        if (timerTask != null && timerTask.b()) {
            timerTask.a();
        }

        timerTask = null;

        if (saveTask != null && saveTask.b()) {
            saveTask.a();
        }

        saveTask = null;

        if (claimTask != null && claimTask.b()) {
            claimTask.a();
        }

        claimTask = null;

        //dispose pools
        ObjectPools.disposeAll();

        // Any failure in the reflective clearing is swallowed, so the widget and asset disposal
        // below still run.
        try {

            // clear the static typePools map of Pools through reflection
            a3.d_2 f = a3.b_2.d(Pools.class, "typePools");

            f.l(true);

            ObjectMap<Object, Object> typePools = (ObjectMap<Object, Object>) f.a(null);

            typePools.clear();

        } catch (Exception ex) {
            //ignore exception
        }

        CardPackWidget.dispose();

        gameContext.getAssets().dispose();
    }

    /**
     * Queued on the startup queue by c(). It acts only while the save data still reports a first
     * open: it fires FirstOpenEvent, stores the current time, then clears the flag and saves the
     * extra data so later launches skip it.
     */
    private static void handleFirstOpen() {
        if (getContext().getSaveDataManager().isFirstOpen()) {
            EventManager.quickFire(FirstOpenEvent.class);
            getContext().getSaveDataManager().setFirstOpenTimestamp(System.currentTimeMillis());

            getContext().getSaveDataManager().setFirstOpen(false);
            getContext().getSaveDataManager().saveExtraData();
        }
    }

    /**
     * The splash is stored as the active state so that startGame() replaces it and
     * releaseResources() disposes it.
     */
    private void beginLoading() { //start loading screen
        SplashScreen splashScreen = new SplashScreen(this);
        a(splashScreen);
        activeState = splashScreen;
        splashScreen.showLogo();
    }

    /**
     * Builds state in dependency order: the splash goes up first, then the resource manager and
     * storage, then GameData, then the SaveDataManager. PlayerData is built from that manager's
     * save data, so it must come after it.
     */
    @Override
    public void c() {

        beginLoading();

        initDataProvider();
        initSaveSystem();

        getContext().setGame(this);

        getContext().setTriggerSystem(new TriggerSystem());
        getContext().setGameData(new GameData());
        getContext().getGameData().initData();

        getContext().setSaveDataManager(new SaveDataManager());
        getContext().setPlayerData(new PlayerData(getContext().getSaveDataManager().getSaveData()));

        getContext().getGameData().setClientVersion(clientVersion);

        getContext().getSaveDataManager().setGeo(geo);

        getContext().getSaveDataManager().setLastCheck(System.currentTimeMillis());

        getContext().getStartupQueue().add(GameScreen::handleFirstOpen);

        timerTask = new Timer.Task() {
            @Override
            public void run() {
                gameContext.getEventBatcher().flush();
            }
        };

        Timer.c().scheduleTask(timerTask, 15f, 15f, -1);

        saveTask = new Timer.Task() {
            @Override
            public void run() {
                getContext().getSaveDataManager().saveToServer(false);
            }
        };

        // polls the server for pending coin and crystal claims
        claimTask = new Timer.Task() {
            @Override
            public void run() {
                getContext().getBackendClient().requestClaims(new BackendClient.ResponseListener() {
                    @Override
                    public void handle(JsonValue response, int statusCode) {
                        String result = response.getString("result", "nok");
                        if (result.equals("ok")) {
                            // Only coins and crystals are read; the time entry is always put, but
                            // the map reaches player data only if at least one of the two currency
                            // branches ran.
                            ObjectMap<String, Long> claims = new ObjectMap<>();
                            boolean addClaim = false;
                            if (response.N("coins")) {
                                long amount = response.H("coins");
                                claims.put("coins", amount);
                                addClaim = true;
                            }
                            if (response.N("crystals")) {
                                long amount = response.H("crystals");
                                claims.put("crystals", amount);
                                addClaim = true;
                            }
                            claims.put("time", System.currentTimeMillis());

                            if (addClaim) {
                                getContext().getPlayerData().addToClaims(claims);
                            }
                        }

                        getContext().getUIManager().getTopPanel().updateNotificationCount();
                    }

                    @Override
                    public void failed(Throwable t) {

                    }
                });
            }
        };

        // The save first runs 240 seconds in and the claim poll 60 seconds in, each repeating at
        // that interval.
        Timer.c().scheduleTask(saveTask, 240f, 240f, -1);
        Timer.c().scheduleTask(claimTask, 60f, 60f, -1);

        // The first launch stores the current time. On a later launch, if auth was never asked and
        // more than 5 * 60 * 1000 = 300000 ms have passed, both askForAuth and askedForAuth are
        // set, so the request is made once only. A relaunch 6 minutes on gives 360000 > 300000 and
        // sets both; one after 3 minutes sets nothing.
        if (getContext().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", -1) == -1) {
            getContext().getPlayerData().setBulkConfig("firstOnCreateTimestamp", "" + System.currentTimeMillis());
        } else {
            if (!getContext().getPlayerData().getBulkConfigBooleanValue("askedForAuth")) {
                if (System.currentTimeMillis() - getContext().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", System.currentTimeMillis()) > 5 * 60 * 1000 ) {
                    getContext().getPlayerData().setBulkConfig("askForAuth", "true");
                    getContext().getPlayerData().setBulkConfig("askedForAuth", "true");
                }
            }
        }

        i_2.d.e(4, true);
    }

    @Override
    public void d() {
        super.d();

        if (!managersReady) return;
        gameContext.getGameLoop().update();
    }

    @Override
    public void dispose() {
        super.dispose();
        releaseResources();

        gameContext = null;
    }

    /**
     * Picks the sound bank folder for the running platform and builds the WwiseController with it.
     * Desktop chooses between the Mac and Windows folders by two loader flags. Any other desktop,
     * and any other platform, passes the literal text "null", not a null reference. iOS passes an
     * absolute path, while Android passes the relative folder.
     */
    public void initAudio() {
        String banksPath;
        switch (i_2.a.d()) {
            case Android:
                banksPath = "soundbanks/Android";
                break;
            case iOS:
                banksPath = i_2.e.a("soundbanks/iOS").e().getAbsolutePath();
                break;
            case Desktop: {
                if (SharedLibraryLoader.d) {
                    banksPath = "soundbanks/Mac";
                } else if (SharedLibraryLoader.b) {
                    banksPath = "soundbanks/Windows";
                } else {
                    banksPath = "null";
                }
                break;
            }
            default:
                // setup other platform path
                banksPath = "null";
                break;
        }

        getContext().setWwiseController(new WwiseController(banksPath));
    }

    /**
     * Marks the managers ready first, then creates every manager into the context, keeps the
     * purchase handler in its own field and ends with audio setup; from the next d() call on, the
     * game loop updates.
     */
    public void registerManagers() {
        managersReady = true;
        getContext().setManagerActionSystem(new ManagerActionSystem());
        getContext().setControllersUIManager(new ControllersUIManager());
        getContext().setBasicUIManager(new BasicUIManager());
        getContext().setMiningBuildingManager(new MiningBuildingManager());
        getContext().setDialogManager(new DialogManager());
        getContext().setNavigationManager(new NavigationManager());
        getContext().setUiEffectsManager(new UiEffectsManager());
        getContext().setTooltipManager(new TooltipManager());
        getContext().setOfflineSimulator(new OfflineSimulator());

        getContext().setResourcePackService(new ResourcePackService());
        getContext().setQuestManager(new QuestManager());
        getContext().setDailyQuestManager(new DailyQuestManager());
        getContext().setAchievementManager(new AchievementManager());
        getContext().setTimerManager(new TimerManager());
        getContext().setGameHelperManager(new GameHelperManager());
        getContext().setGameActionsManager(new GameActionsManager());
        getContext().setClickManager(new ClickManager());
        getContext().setOfferManager(new OfferManager());
        getContext().setMiniOfferManager(new MiniOfferManager());

        getContext().setWorldEnvironment(new WorldEnvironment());
        getContext().setCitySimulation(new CitySimulation());

        getContext().setGameDisposer(new GameDisposer());

        purchaseHandler = new PurchaseReceiveHandler();

        initAudio();
    }

    /**
     * On a successful load, the data is saved and force-saved, the extra save data is replaced
     * from saveJsonString and saved, and the session tracker is reset. Everything is then released
     * and rebuilt by running c() again, with managers marked not ready so d() stops ticking until
     * registerManagers() runs. A failed load only shows the corrupted-data error.
     */
    public void loadSave(String savePath, String saveJsonString) {
        boolean result = getContext().getSaveDataManager().load(savePath, false, false);

        if (result) {
            getContext().getSaveDataManager().save();
            getContext().getSaveDataManager().forceSave();
            getContext().getSaveDataManager().loadExtraSaveDataFromJsonString(saveJsonString);
            getContext().getSaveDataManager().saveExtraData();

            Timer.c().j();
            Timer.c().a();

            getContext().getSessionTracker().reset();

            releaseResources();
            managersReady = false;

            c();

            // Set after c(), because c() replaces PlayerData with a new instance built from the
            // reloaded save.
            getContext().getPlayerData().setBulkConfig("authenticated", "true");

            Timer.c().i();
        } else {
            getContext().getUIManager().showError(StringKey.CORRUPTED_DATA_FOR_LOAD);
        }
    }

    /**
     * Fires SessionStartEvent when more than 600 whole seconds have passed since the last in-game
     * time. Integer division floors, so 600.9 s counts as 600 and fires nothing, while 11 minutes
     * gives 660 and fires. Skipped when player data isn't set.
     */
    public void checkSessionStart() {
        if (getContext().getPlayerData() != null) {
            long lastInGameTime = getContext().getPlayerData().getLastInGameTime();
            if ((System.currentTimeMillis() - lastInGameTime) / 1000 > 10 * 60) {
                EventManager.quickFire(SessionStartEvent.class);
            }
        }
    }

    /**
     * Swaps the splash for the game screen, runs the loaded callback, polls claims at once and
     * marks the game resumed. The resume event and session check fire here only if resume() has
     * not run yet, since resume() fires them itself and sets resumedOnce.
     */
    public void startGame() {
        app.screens.GameScreen gameScreen = new app.screens.GameScreen();
        getContext().setGameScreen(gameScreen);
        a(gameScreen);
        activeState = gameScreen;

        if (!resumedOnce) {
            EventManager.quickFire(OnResumeEvent.class);
            checkSessionStart();
        }

        onLoaded.run();

        claimTask.run();

        resumed = true;
    }

    /**
     * Saves to the server only if the last server save is older than 4 * 60 * 1000 = 240000 ms; a
     * missing timestamp reads as 0, so a save then always happens. The pause event and session
     * count run only when extra save data exists.
     */
    @Override
    public void pause() {
        long lastSaveTime = getContext().getPlayerData().getBulkConfigLongValue("lastSaveToServerTime", 0);
        if (System.currentTimeMillis() - lastSaveTime > 4 * 60 * 1000) {
            getContext().getSaveDataManager().saveToServer(false);
        }

        getContext().getNotificationManager().schedule(NotificationType.IDLE_TIME_NOTIFICATION, getContext().getPlayerData().getIdleTime(), "Idle time finished", " Head to your town to claim your goods!");
        if (getContext() != null && getContext().getSaveDataManager() != null && getContext().getSaveDataManager().getExtraSaveData() != null) {
            EventManager.quickFire(OnPauseEvent.class);
            getContext().getSaveDataManager().incrementNSession();
        }
        super.pause();
        if (gameContext != null) gameContext.onPause();
    }

    /**
     * Cancels the idle notification scheduled in pause(). When extra save data exists, it updates
     * the last-check time, fires the resume event and checks for a new session. resumedOnce is set
     * last so startGame() won't repeat these.
     */
    @Override
    public void resume() {
        getContext().getNotificationManager().cancel(NotificationType.IDLE_TIME_NOTIFICATION);

        if (getContext() != null && getContext().getSaveDataManager() != null && getContext().getSaveDataManager().getExtraSaveData() != null) {
            getContext().getSaveDataManager().setLastCheck(System.currentTimeMillis());
            EventManager.quickFire(OnResumeEvent.class);

            checkSessionStart();
        }
        super.resume();
        if (gameContext != null) gameContext.onResume();
        resumedOnce = true;
    }

    public static GameContext getContext() {
        return gameContext;
    }

    public void initDataProvider() {
        gameContext.setResourceManager(new GameResourceManager());
    }

    public void initSaveSystem() {
        gameContext.getStorage().initialize();
    }
}

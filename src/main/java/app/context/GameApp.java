/*
 * Runs the game as a libGDX Game that builds and owns the single static GameContext reached
 * through getInstance(). The constructor replaces that context and seeds four services; create()
 * then fills in data, save, resources and player state, shows the splash screen and schedules
 * three repeating timer tasks. initManagers() adds the gameplay managers and audio,
 * showGameScreen() switches to the main screen, and pause() and resume() handle server saves, idle
 * notifications, session events and audio. restoreFromCloud() rebuilds everything by calling
 * releaseResources() and then create() again on the same object.
 */
package app.context;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.audio.WwiseController;
import com.dralevia.digdeep.data.GameData;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.FirstOpenEvent;
import com.dralevia.digdeep.events.analytics.OnPauseEvent;
import com.dralevia.digdeep.events.analytics.OnResumeEvent;
import com.dralevia.digdeep.events.appsflyer.SessionStartEvent;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.managers.AchievementManager;
import com.dralevia.digdeep.managers.AnalyticsBatchSender;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.managers.BasicUIManager;
import com.dralevia.digdeep.managers.ClickManager;
import com.dralevia.digdeep.managers.ControllersUIManager;
import com.dralevia.digdeep.managers.CurrencyRegistry;
import com.dralevia.digdeep.managers.DailyQuestManager;
import com.dralevia.digdeep.managers.LevelFeatureManager;
import com.dralevia.digdeep.managers.DialogManager;
import com.dralevia.digdeep.managers.GameActionsManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.MiniOfferManager;
import com.dralevia.digdeep.managers.MiningBuildingManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.OfferManager;
import com.dralevia.digdeep.managers.OfferPopupManager;
import com.dralevia.digdeep.managers.PurchaseReceiveHandler;
import com.dralevia.digdeep.managers.QuestManager;
import com.dralevia.digdeep.managers.ResourceDisposer;
import com.dralevia.digdeep.managers.TimerManager;
import com.dralevia.digdeep.managers.TooltipManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.managers.WorldEnvironment;
import com.dralevia.digdeep.managers.citysim.CitySimulation;
import com.dralevia.digdeep.managers.citysim.LteCitySimulation;
import com.dralevia.digdeep.managers.tirgger.TriggerSystem;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.screens.GameScreen;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.LocalizationManager;
import com.dralevia.digdeep.utils.ResourcePackService;

import app.assets.GameResourceManager;
import app.events2.AnalyticsService;
import app.events2.NotificationType;
import app.events2.UserPreferences;
import app.locale.LocalizationKey;
import app.splash.SplashScreen;
import com.badlogic.gdx.graphics.Colors;
import simulator.OfflineSimulator;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

public class GameApp extends Game {
    /**
     * Shared context returned by getInstance(). It is replaced in the constructor and set to null
     * in dispose().
     */
    private static GameContext gameInstance;

    /**
     * The screen this class last showed: the splash screen from create(), then the GameScreen.
     * releaseResources() disposes it and sets it to null.
     */
    private Screen currentScreen;
    private PurchaseReceiveHandler purchaseHandler;
    /**
     * Repeating tasks built in create(): an analytics flush every 15 seconds, a server save every
     * 240 seconds and a backend change check every 60 seconds. releaseResources() cancels all
     * three and sets them to null.
     */
    private Timer.Task keepAliveTask;
    private Timer.Task saveTask;
    private Timer.Task bulkSyncTask;
    /**
     * Set to true at the end of resume(). While it is still false, showGameScreen() fires
     * OnResumeEvent and checks the session timeout itself.
     */
    public boolean resumed;
    public boolean screenShown;
    /**
     * Set by initManagers() and setManagersReady(), and cleared during a cloud restore. render()
     * only updates the audio manager while this is true, because that manager is created by
     * initSound() at the end of initManagers().
     */
    private boolean managersReady;
    private final String clientVersion;
    private final String geo;
    /**
     * Run every time showGameScreen() runs, after the screen is set.
     */
    private final Runnable onReady;

    public GameApp(UserPreferences userPreferences, AnalyticsService analyticsService, String clientVersion, String geo, Runnable onReadyCallback) {
        this.clientVersion = clientVersion;
        this.geo = geo;
        this.onReady = onReadyCallback;
        // Each construction replaces the shared context, so these four services are in place
        // before create() runs.
        gameInstance = new GameContext();

        gameInstance.setCityTimers(userPreferences);
        gameInstance.setCityEventHandler(analyticsService);
        gameInstance.setBackendClient(new BackendClient());
        gameInstance.setAnalyticsBatchSender(new AnalyticsBatchSender());
    }

    /**
     * Tears the session down for a rebuild or for disposal. The save is forced first, while the
     * save manager still exists. Then screen and UI resources are disposed, the timer tasks are
     * cancelled, and the static color, pool, card-pack and city layout state is reset.
     */
    private void releaseResources() {
        if (getInstance() != null && getInstance().getSaveManager() != null) {
            getInstance().getSaveManager().forceSave();
        }
        if (getInstance() != null && getInstance().getInventoryManager() != null) {
            getInstance().getInventoryManager().disposeAll();
        }
        if (getInstance() != null && getInstance().getGameScreen() != null && getInstance().getGameScreen().getUiStage() != null) {
            getInstance().getGameScreen().getUiStage().dispose();
        }
        // Unlike the steps above, this has no null check, so a screen must have been shown by
        // create() before this runs.
        currentScreen.dispose();
        currentScreen = null;
        // A task is cancelled only if it is still scheduled. Each field is set to null either way.
        if (keepAliveTask != null && keepAliveTask.isScheduled()) {
            keepAliveTask.cancel();
        }
        keepAliveTask = null;
        if (saveTask != null && saveTask.isScheduled()) {
            saveTask.cancel();
        }
        saveTask = null;
        if (bulkSyncTask != null && bulkSyncTask.isScheduled()) {
            bulkSyncTask.cancel();
        }
        bulkSyncTask = null;
        // Restores libGDX's named color table so that colors added during this run do not carry
        // over into the next create().
        Colors.reset();
        clearTypePools();
        CardPackWidget.dispose();
        gameInstance.getCityLayout().dispose();

    }

    /**
     * Runs once per install. When the save manager reports a first open, it fires FirstOpenEvent,
     * stores the first-open time, clears the flag and saves the extra data, so later launches skip
     * this block.
     */
    private static void handleFirstOpen() {
        if (getInstance().getSaveManager().isFirstOpen()) {
            EventManager.quickFire(FirstOpenEvent.class);

            // The timestamp is stored and the flag cleared before saveExtraData(), so both changes
            // are written together.
            getInstance().getSaveManager().setFirstOpenTimestamp(System.currentTimeMillis());
            getInstance().getSaveManager().setFirstOpen(false);
            getInstance().getSaveManager().saveExtraData();
        }
    }

    // Empties the static "typePools" map of Pools through reflection.
    private void clearTypePools() {
        try {
            com.badlogic.gdx.utils.reflect.Field field = com.badlogic.gdx.utils.reflect.ClassReflection.getDeclaredField(Pools.class, "typePools");
            field.setAccessible(true);
            ObjectMap map = ((ObjectMap) field.get(null));
            map.clear();
        } catch (Exception e) {
            // Any reflection failure is only printed, and the pools are left as they were.
            e.printStackTrace();
        }

    }

    /**
     * currentScreen is assigned before setScreen so that releaseResources() can later dispose the
     * splash screen.
     */
    private void showLoadingScreen() {
        currentScreen = new SplashScreen(this);
        setScreen(currentScreen);
        ((SplashScreen) currentScreen).start();
    }

    /**
     * Builds the context in dependency order. GameData is initialized before SaveDataManager, and
     * PlayerData is built from the loaded save only after services start. create() also runs again from
     * restoreFromCloud after releaseResources(). The type pools are emptied first so objects
     * pooled during the earlier run are not handed out again.
     */
    @Override
    public void create() {
        // On a rebuild from restoreFromCloud this runs after releaseResources(), which has already
        // emptied the pools once. Clearing them here also covers the first launch.
        clearTypePools();

        getInstance().setGameApp(this);
        getInstance().setTriggerSystem(new TriggerSystem());
        getInstance().setGameData(new GameData());
        // The same GameData object is also registered as the data manager.
        getInstance().setDataManager(getInstance().getGameData());
        getInstance().getGameData().initData();
        getInstance().setSaveDataManager(new SaveDataManager());
        showLoadingScreen();

        // initEventHandler() creates the GameResourceManager and startServices() queues its
        // assets, so the loading screen is already showing when asset loading is queued.
        initEventHandler();
        startServices();

        getInstance().setPlayerData(new PlayerData(getInstance().getSaveManager().getSaveData()));
        // The localization manager starts in the language stored in the save data.
        getInstance().setLocalizationManager(new LocalizationManager(getInstance().getSaveManager().getSaveData().getLanguage()));

        getInstance().getGameData().setClientVersion(clientVersion);
        // The same client version goes to GameData and to the save manager's install version.
        gameInstance.getSaveManager().setInstallClientVersion(clientVersion);

        getInstance().getSaveManager().setGeo(geo);

        getInstance().getSaveManager().setLastCheck(System.currentTimeMillis());

        // handleFirstOpen is handed to the city event handler (the AnalyticsService given to the
        // constructor) through runWhenReady, not called here directly.
        getInstance().getCityEventHandler().runWhenReady(() -> handleFirstOpen());

        keepAliveTask = new Timer.Task() {
            @Override
            public void run() {
                gameInstance.getAnalyticsBatchSender().flush();
            }
        };
        // First run after 15 seconds, then every 15 seconds. A repeat count of -1 means the task
        // repeats without limit.
        Timer.instance().scheduleTask(keepAliveTask, 15.0f, 15.0f, -1);

        saveTask = new Timer.Task() {
            @Override
            public void run() {
                getInstance().getSaveManager().saveToServer(false);
            }
        };

        bulkSyncTask = new Timer.Task() {
            @Override
            public void run() {

                getInstance().getBackendClient().checkForChanges(new BackendClient.ResponseCallback() {
                    @Override
                    public void handle(JsonValue response, int status) {
                        // A missing result field counts as "nok", so only an explicit "ok"
                        // response is processed.
                        String result = response.getString("result", "nok");

                        if (result.equals("ok")) {
                            ObjectMap<String, Long> currentClaims = new ObjectMap<>();
                            // This becomes true only when the response carries coins or crystals.
                            // Example: {result: ok, coins: 50} adds the claim {coins: 50, time:
                            // now}. A response with neither field adds no claim, even though the
                            // time entry was put into the map.
                            boolean onlyIfDifferent = false;
                            if (response.has("coins")) {
                                onlyIfDifferent = true;
                                currentClaims.put("coins", response.getLong("coins"));
                            }
                            if (response.has("crystals")) {
                                onlyIfDifferent = true;
                                currentClaims.put("crystals", response.getLong("crystals"));
                            }

                            currentClaims.put("time", System.currentTimeMillis());

                            if (onlyIfDifferent) {
                                getInstance().getPlayerData().addToClaims(currentClaims);
                            }
                        }

                        // The notification count is refreshed after every response, whether or not
                        // it was "ok".
                        getInstance().getDialogManager().getCustomSettingsDialog().updateNotificationCount();
                    }

                    // A failed request is ignored. The task tries again on its next 60-second run.
                    @Override
                    public void failed(Throwable e) {
                    }
                });
            }
        };

        // Both tasks are scheduled only after both have been built. The save task first runs after
        // 240 seconds and the check task after 60 seconds, and both repeat without limit.
        Timer.instance().scheduleTask(saveTask, 240.0f, 240.0f, -1);
        Timer.instance().scheduleTask(bulkSyncTask, 60.0f, 60.0f, -1);

        // On the first create() the current time is stored. On a later create() more than five
        // minutes (1000 × 60 × 5 = 300,000 ms) after that time, askForAuth and askedForAuth are
        // set, and askedForAuth stops this branch from running again.
        if (getInstance().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", -1) == -1) {
            getInstance().getPlayerData().setBulkConfig("firstOnCreateTimestamp", System.currentTimeMillis() + "");
        } else {
            if (!getInstance().getPlayerData().getBulkConfigBooleanValue("askedForAuth")) {
                // If the value is missing here, the fallback of the current time makes the
                // difference zero, so the flags are not set.
                if (System.currentTimeMillis() - getInstance().getPlayerData().getBulkConfigLongValue("firstOnCreateTimestamp", System.currentTimeMillis()) > 1000L * 60L * 5L) {
                    getInstance().getPlayerData().setBulkConfig("askForAuth", "true");
                    getInstance().getPlayerData().setBulkConfig("askedForAuth", "true");
                }
            }
        }

        // Catches the Android back key so that the game receives it instead of the system handling
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * super.dispose() hides the current screen first. Resources are then released and the static
     * context is cleared, so getInstance() returns null afterwards.
     */
    @Override
    public void dispose() {
        super.dispose();

        releaseResources();

        gameInstance = null;
    }

    /**
     * Chooses the Wwise sound bank folder for the platform. Android and desktop get a relative
     * path, iOS gets the absolute file path of the internal folder, and any other desktop or
     * platform gets the literal string "null".
     */
    public void initSound() {
        String path;
        switch (Gdx.app.getType()) {
            case Android:
                path = "soundbanks/Android";
                break;
            case Desktop:
                if (SharedLibraryLoader.isMac) {
                    path = "soundbanks/Mac";
                } else if (SharedLibraryLoader.isWindows) {
                    path = "soundbanks/Windows";
                } else {
                    path = "null";
                }
                break;
            case iOS:
                path = Gdx.files.internal("soundbanks/iOS").file().getAbsolutePath();
                break;
            default:
                path = "null";
        }
        getInstance().setAudioManager(new WwiseController(path));
    }

    /**
     * Sets managersReady and creates the gameplay managers in the order shown, ending with
     * initSound(), which creates the audio manager that render() updates.
     */
    public void initManagers() {
        managersReady = true;
        getInstance().setSkillManager(new SkillManager());
        getInstance().setControllersUIManager(new ControllersUIManager());
        getInstance().setBasicUIManager(new BasicUIManager());
        getInstance().setMiningBuildingsManager(new MiningBuildingManager());
        getInstance().setDialogManager(new DialogManager());
        getInstance().setNavigationManager(new NavigationManager());

        getInstance().setEffectsManager(new UiEffectsManager());

        getInstance().setTooltipManager(new TooltipManager());
        getInstance().setOfflineSimulator(new OfflineSimulator());

        getInstance().setResourcePackService(new ResourcePackService());
        getInstance().setQuestManager(new QuestManager());
        getInstance().setDailyQuestManager(new DailyQuestManager());
        getInstance().setLevelFeatureManager(new LevelFeatureManager());
        getInstance().setAchievementManager(new AchievementManager());
        getInstance().setTimerManager(new TimerManager());
        getInstance().setGameHelperManager(new GameHelperManager());

        getInstance().setGameActionsManager(new GameActionsManager());
        getInstance().setCurrencyRegistry(new CurrencyRegistry());
        getInstance().setClickManager(new ClickManager());
        getInstance().setOfferManager(new OfferManager());
        getInstance().setMiniOfferManager(new MiniOfferManager());

        getInstance().setOfferPopupManager(new OfferPopupManager());
        getInstance().setWorldEnvironment(new WorldEnvironment());

        getInstance().setCitySimulation(new CitySimulation());
        getInstance().setLteCitySimulation(new LteCitySimulation());

        getInstance().setInventoryManager(new ResourceDisposer());

        getInstance().setLteManager(new LTEManager());
        // LTE data is read only after the LTEManager has been registered in the context.
        getInstance().getGameData().readLteData();

        purchaseHandler = new PurchaseReceiveHandler();
        initSound();
    }

    /**
     * On a successful load, the restored save is stored locally, the extra data is applied, and
     * the whole context is rebuilt through releaseResources() and create(). A failed load changes
     * nothing and shows CORRUPTED_DATA_FOR_LOAD.
     */
    public void restoreFromCloud(String restoredData, String extraData) {
        if (getInstance().getSaveManager().load(restoredData, false, false)) {
            // The loaded data is saved and force-saved before the extra data is applied on top of
            // it.
            getInstance().getSaveManager().save();
            getInstance().getSaveManager().forceSave();
            getInstance().getSaveManager().loadExtraSaveDataFromJsonString(extraData);

            getInstance().getSaveManager().saveExtraData();

            // The timer is stopped and cleared so no scheduled task runs while the context is torn
            // down. create() schedules new tasks, and the timer only restarts once the rebuild is
            // done.
            Timer.instance().stop();
            Timer.instance().clear();

            getInstance().getEventStorage().clear();

            releaseResources();
            // Cleared so that render() skips the audio update until initManagers() runs again.
            managersReady = false;

            create();

            // Set after create(), because create() creates a new PlayerData from the restored save.
            getInstance().getPlayerData().setBulkConfig("authenticated", "true");

            Timer.instance().start();
        } else {
            getInstance().getDialogManager().showLocalizedError(LocalizationKey.CORRUPTED_DATA_FOR_LOAD);
        }
    }

    /**
     * Starts a new session when more than ten minutes have passed since the player's last in-game
     * time. The gap is divided down to whole seconds and compared with 600. Example: 601,000 ms
     * gives 601 s, so the session id is incremented and SessionStartEvent fires; 600,999 ms gives
     * 600 s, which does not.
     */
    public void checkSessionTimeout() {
        if (getInstance().getPlayerData() != null) {
            long initInGameTime = getInstance().getPlayerData().getLastInGameTime();
            if ((System.currentTimeMillis() - initInGameTime) / 1000L > 10L * 60L) {
                getInstance().getSaveManager().incrementSessionId();

                EventManager.quickFire(SessionStartEvent.class);
            }
        }
    }

    public void setManagersReady(boolean managersReady) {
        this.managersReady = managersReady;
    }

    /**
     * Creates the GameScreen, registers it in the context and shows it. If resume() has not run
     * yet, it fires OnResumeEvent and checks the session timeout itself. It then runs the ready
     * callback and the auth prompt check.
     */
    public void showGameScreen() {
        GameScreen gameScreen = new GameScreen();
        getInstance().setGameScreen(gameScreen);
        setScreen(gameScreen);
        currentScreen = gameScreen;
        if (!resumed) {
            EventManager.quickFire(OnResumeEvent.class);
            checkSessionTimeout();
        }
        onReady.run();
        getInstance().getDialogManager().checkAuthPrompt();
        // Runs the backend change check right away instead of waiting for its first 60-second run.
        // This needs create() to have built bulkSyncTask.
        bulkSyncTask.run();
        screenShown = true;
    }

    @Override
    public void pause() {
        try {
            // Saves to the server only when the last server save is more than four minutes old
            // (240,000 ms). With no stored time, the default 0 makes the gap the whole current
            // epoch time, so a save runs.
            long ts = getInstance().getPlayerData().getBulkConfigLongValue("lastSaveToServerTime", 0);
            long deltaTS = System.currentTimeMillis() - ts;
            if (deltaTS > 1000L * 60L * 4L) {
                getInstance().getSaveManager().saveToServer(false);
            }

            // Schedules the idle-time notification using the player's idle time. Any exception
            // from this block is printed, so the rest of pause() still runs.
            getInstance().getNotificationSettings().scheduleNotification(NotificationType.IDLE_TIME_NOTIFICATION, getInstance().getPlayerData().getIdleTime(), "Idle time finished", " Head to your town to claim your goods!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OnPauseEvent and the session counter run only once extra save data exists.
        if (getInstance() != null && getInstance().getSaveManager() != null && getInstance().getSaveManager().getExtraSaveData() != null) {
            EventManager.quickFire(OnPauseEvent.class);
            getInstance().getSaveManager().incrementNSession();
        }

        super.pause();

        // The context is read into a local and checked, so audio is paused only while a context
        // exists.
        GameContext instance = gameInstance;
        if (instance != null) {
            instance.pauseAudio();
        }
    }

    @Override
    public void render() {
        super.render();
        // Screens keep rendering before managers exist. Only the audio update waits for
        // managersReady.
        if (!managersReady) return;

        gameInstance.getAudioManager().update();

    }

    /**
     * Cancels the idle notification that pause() scheduled, then records the check time, fires
     * OnResumeEvent and checks the session timeout before resuming the screen and audio.
     */
    @Override
    public void resume() {
        getInstance().getNotificationSettings().cancelNotification(NotificationType.IDLE_TIME_NOTIFICATION);

        if (getInstance() != null && getInstance().getSaveManager() != null && getInstance().getSaveManager().getExtraSaveData() != null) {
            getInstance().getSaveManager().setLastCheck(System.currentTimeMillis());
            EventManager.quickFire(OnResumeEvent.class);
            checkSessionTimeout();
        }

        super.resume();

        GameContext instance = gameInstance;
        if (instance != null) {
            instance.resumeAudio();
        }
        // From here on, showGameScreen() leaves the resume event and timeout check to this method.
        resumed = true;
    }

    /**
     * Returns null after dispose(), and before any GameApp has been constructed.
     */
    public static GameContext getInstance() {
        return gameInstance;
    }

    /**
     * startServices() depends on this having run, because it queues assets on the resource manager
     * set here.
     */
    public void initEventHandler() {
        getInstance().setResources(new GameResourceManager());
    }

    public void startServices() {
        getInstance().getResources().queueAssets();
    }


}

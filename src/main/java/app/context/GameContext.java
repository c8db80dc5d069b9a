/*
 * Holds one shared reference to each game service, controller, data object and platform hook, so
 * any code given this object can reach the others through its getters. Almost every member is a
 * plain setter that stores its argument or a getter that returns the stored field, with no null
 * checks, copies or lazy creation. Any getter read before its setter has run therefore returns
 * null, because instance fields have no initializers. Only dispose, pauseAudio and resumeAudio act
 * on the stored objects, and dispose releases just a few of them. Two static flags report the host
 * operating system and CPU architecture.
 */
package app.context;

import app.services.ServiceHub;

import com.dralevia.digdeep.audio.AudioEngine;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.ChestBuildingController;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.data.GameData;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.SaveDataManager;
import com.dralevia.digdeep.data.abstraction.DataManager;
import com.dralevia.digdeep.events.firebase.auto.IfirebaseCrashlytics;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.ui.menu.LTEMenuPanel;
import com.dralevia.digdeep.managers.AchievementManager;
import com.dralevia.digdeep.managers.BasicUIManager;
import com.dralevia.digdeep.managers.ClickManager;
import com.dralevia.digdeep.managers.ControllersUIManager;
import com.dralevia.digdeep.managers.DailyQuestManager;
import com.dralevia.digdeep.managers.LevelFeatureManager;
import com.dralevia.digdeep.managers.DialogManager;
import com.dralevia.digdeep.managers.GameActionsManager;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.MiniOfferManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.OfferManager;
import com.dralevia.digdeep.managers.OfferPopupManager;
import com.dralevia.digdeep.managers.QuestManager;
import com.dralevia.digdeep.managers.TimerManager;
import com.dralevia.digdeep.managers.TooltipManager;
import com.dralevia.digdeep.managers.WorldEnvironment;
import com.dralevia.digdeep.managers.citysim.CitySimulation;
import com.dralevia.digdeep.managers.citysim.LteCitySimulation;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.managers.LayeredRenderer;
import com.dralevia.digdeep.managers.CurrencyRegistry;
import com.dralevia.digdeep.managers.MiningBuildingManager;
import com.dralevia.digdeep.managers.CameraScroller;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.managers.ResourceDisposer;
import com.dralevia.digdeep.managers.AnalyticsBatchSender;
import com.dralevia.digdeep.managers.tirgger.TriggerSystem;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.screens.GameScreen;
import com.dralevia.digdeep.ui.menu.MenuBar;
import com.dralevia.digdeep.utils.LocalizationManager;
import com.dralevia.digdeep.utils.ResourcePackService;

import app.events2.AnalyticsService;

import simulator.OfflineSimulator;

import app.ads3.AdProvider;

import game.PlatformBridge;

import stats.AnalyticsSink;
import stats.BillingManager;
import stats.RemoteConfigSource;
import stats.StatEventListener;

import app.assets.GameResourceManager;

import app.events2.AdjustEventListener;
import app.events2.CityRoutes;
import app.events2.Hideable;
import app.events2.NotificationSettings;
import app.events2.RegionSettings;
import app.events2.LifecycleListener;
import app.events2.DisposableScreen;
import app.events2.UserPreferences;

/**
 * Fields are plain, with no volatile or locking, so the class gives no ordering between a setter
 * called on one thread and a getter called on another. Any such hand-off needs its ordering from
 * the caller.
 */
public class GameContext {

    /**
     * Read once when the class is initialized and shared by all instances. The test is case
     * sensitive: a name such as "Mac OS X" contains "Mac" and gives true, while "Linux" gives
     * false. The flag is not final, so any code can overwrite it later.
     */
    public static boolean isMac = System.getProperty("os.name").contains("Mac");
    /**
     * Prefix test on os.arch: "aarch64" gives true, while "x86_64" or "amd64" give false. Like
     * isMac, it is computed once at class load, is not final, and is not tied to an instance.
     */
    public static boolean isArm64 = System.getProperty("os.arch").startsWith("aarch64");
    private DocksBuildingController docksBuildingController;
    private BunkerBuildingController bunkerBuildingController;
    private BackendClient backendClient;
    private BaseBuildingController baseBuildingController;
    private AnalyticsBatchSender analyticsBatchSender;
    private CameraScroller cameraScroller;
    private MenuBar mainMenu;
    private LTEMenuPanel lteMainMenu;
    private OfflineSimulator offlineSimulator;
    private AdProvider adsManager;
    private PlatformBridge platformBridge;
    private RemoteConfigSource remoteConfig;
    /**
     * TimeProvider has no import, so it resolves to a type in this class's own package,
     * app.context; GameApp below resolves the same way.
     */
    private TimeProvider timeProvider;
    /**
     * This field and cityEventHandler share the AnalyticsService type but are independent.
     * setAnalyticsManager and setCityEventHandler each write only their own field.
     */
    private AnalyticsService analyticsManager;
    private StatEventListener authService;
    /**
     * Written by setFirebaseTracker and read by getStats; no other member touches it.
     */
    private AnalyticsSink iapManager;
    private BillingManager billingManager;
    private LocalizationManager localizationManager;
    private ClickManager clickManager;
    private OfferManager offerManager;
    private MiniOfferManager miniOfferManager;
    private LayeredRenderer layeredRenderer;
    private AudioEngine audioEngine;
    /**
     * Written by setNotificationBridge and read back by getNetworkClient.
     */
    private LifecycleListener networkClient;
    private ServiceHub serviceHub;
    private AnalyticsService cityEventHandler;
    private WorldEnvironment worldEnvironment;
    /**
     * Written by setCrashlyticsLogger and read by getCrashReporter.
     */
    private IfirebaseCrashlytics crashlytics;
    private NotificationSettings notificationSettings;
    private CitySimulation citySimulation;
    private ResourcePackService resourcePackService;
    private LteCitySimulation lteCitySimulation;
    private GameData gameData;
    private TriggerSystem triggerSystem;
    private SaveDataManager saveDataManager;
    private AdjustEventListener adjustAnalytics;
    private PlayerData playerData;
    /**
     * Written by setCityTimers and returned by getEventStorage.
     */
    private UserPreferences cityTimers;
    private ControllersUIManager controllersUIManager;
    private CityRoutes cityRoutes;
    private BasicUIManager basicUIManager;
    private RegionSettings regionSettings;
    /**
     * The base mine area controller and the current (selected) mine area sit in independent
     * fields. Setting one leaves the other as it was, and either may be null while the other is set.
     */
    private MineAreaController mineAreaController;
    /**
     * Written by setKeyboardHandler and returned by getCityRewards.
     */
    private Hideable cityRewards;
    private MineAreaController currentMineArea;
    /**
     * Written by setStoreSync and returned by getCityLayout.
     */
    private DisposableScreen cityLayout;
    private DialogManager dialogManager;
    private GameApp gameApp;
    private NavigationManager navigationManager;
    private AchievementManager achievementManager;
    private UiEffectsManager effectsManager;
    private DailyQuestManager dailyQuestManager;
    private LevelFeatureManager levelFeatureManager;
    private QuestManager questManager;
    private OfferPopupManager offerPopupManager;
    private TimerManager timerManager;
    private SkillManager skillManager;
    private GameHelperManager gameHelperManager;
    private LTEManager lteManager;
    private GameActionsManager gameActionsManager;
    private LTEMineAreaController lteMineAreaController;
    private ResourceDisposer inventoryManager;
    /**
     * Kept apart from lteMineAreaController. setActiveLteMineArea writes this field and
     * setLteMineAreaController writes the other, so either may be null while the other is set.
     */
    private LTEMineAreaController currentLteMineArea;
    /**
     * The only field whose release in dispose calls a method on it, dispose2, before the reference
     * is cleared.
     */
    private GameResourceManager resources;
    private DataManager dataManager;
    private TooltipManager tooltipManager;
    private CurrencyRegistry currencyRegistry;
    private MiningBuildingManager miningBuildingsManager;
    private GameScreen gameScreen;
    private SmeltingBuildingController smeltingBuildingController;
    private CraftingBuildingController craftingBuildingController;
    //======================================================================================================
    // Buildings
    //======================================================================================================
    private MakeryBuildingController makeryBuildingController;
    /**
     * Written by setChestBuildingController and returned by getWarehouse.
     */
    private ChestBuildingController warehouseController;
    private OfficeBuildingController officeBuildingController;
    private StationBuildingController stationBuildingController;

    /**
     * Releases only the city simulation, the resource manager and the audio engine.
     * Every other reference stays set, and its getter keeps returning the same object after this
     * call.
     */
    public void dispose(boolean dispose) {
        // Only the reference is dropped and no method is called on the simulation, so its contents
        // are freed only once nothing else refers to it. getCitySim returns null from here on,
        // until setCitySimulation runs again.
        if (citySimulation != null) {
            citySimulation = null;
        }
        // The guard makes a repeated dispose skip this block instead of calling dispose2 on null.
        // getResources returns null once this block has run.
        if (resources != null) {
            //we dispose with this still not null
            resources.dispose2();
            resources = null;
        }
        // Unlike the city simulation, the engine gets its own dispose call before the field is
        // cleared below.
        if (audioEngine != null) {
            audioEngine.dispose();
        }

        // Cleared even when it was already null. From here on pauseAudio and resumeAudio do
        // nothing until setAudioManager supplies a new engine.
        audioEngine = null;
    }

    /**
     * Does nothing when no AudioEngine is set, for example before setAudioManager or after dispose.
     */
    public void pauseAudio() {
        if (audioEngine != null) {
            audioEngine.pause();
        }
    }

    /**
     * No state records whether pauseAudio ran, so resume is passed to the engine even without an
     * earlier pause. Two calls in a row call engine.resume twice.
     */
    public void resumeAudio() {
        if (audioEngine != null) {
            audioEngine.resume();
        }
    }

    public LayeredRenderer getLayeredRenderer() {
        return layeredRenderer;
    }

    /**
     * Stores the base mine area only, and a null argument is stored as given. getMineController
     * reads this field, while setCurrentMineArea and getCurrentMineArea use the separate
     * currentMineArea field.
     */
    public void setMineAreaController(MineAreaController mineAreaController) {
        this.mineAreaController = mineAreaController;
    }

    public void setSaveDataManager(SaveDataManager saveDataManager) {
        this.saveDataManager = saveDataManager;
    }

    /**
     * Returns whatever setFirebaseTracker stored, which is null if it never ran.
     */
    public AnalyticsSink getStats() {
        return iapManager;
    }

    public void setBasicUIManager(BasicUIManager basicUIManager) {
        this.basicUIManager = basicUIManager;
    }

    /**
     * Stores into networkClient, the same field getNetworkClient returns.
     */
    public void setNotificationBridge(LifecycleListener networkClient) {
        this.networkClient = networkClient;
    }

    public StatEventListener getAuthService() {
        return authService;
    }

    public BillingManager getPurchaseManager() {
        return billingManager;
    }

    public void setBunkerBuildingController(BunkerBuildingController bunkerBuildingController) {
        this.bunkerBuildingController = bunkerBuildingController;
    }

    public void setBackendClient(BackendClient backendClient) {
        this.backendClient = backendClient;
    }

    /**
     * Returns the object passed to setCrashlyticsLogger.
     */
    public IfirebaseCrashlytics getCrashReporter() {
        return crashlytics;
    }

    public void setCameraScroller(CameraScroller cameraScroller) {
        this.cameraScroller = cameraScroller;
    }

    /**
     * Despite the name, this writes the single smeltingBuildingController field. A second call
     * replaces the earlier controller instead of adding to a collection, and
     * getSmeltingBuildingController returns the latest one.
     */
    public void addBuildingController(SmeltingBuildingController smeltingBuildingController) {
        this.smeltingBuildingController = smeltingBuildingController;
    }

    public GameApp getGameApp() {
        return gameApp;
    }

    /**
     * Stores into warehouseController, which getWarehouse returns.
     */
    public void setChestBuildingController(ChestBuildingController warehouseController) {
        this.warehouseController = warehouseController;
    }

    public void setStationController(StationBuildingController stationBuildingController) {
        this.stationBuildingController = stationBuildingController;
    }

    public GameData getGameData() {
        return gameData;
    }

    /**
     * Replacing an existing simulation calls nothing on the old one. After dispose, this is how a
     * new simulation becomes visible through getCitySim again.
     */
    public void setCitySimulation(CitySimulation citySimulation) {
        this.citySimulation = citySimulation;
    }

    /**
     * Stores into cityLayout, the field getCityLayout returns.
     */
    public void setStoreSync(DisposableScreen cityLayout) {
        this.cityLayout = cityLayout;
    }

    public GameHelperManager getGameHelperManager() {
        return gameHelperManager;
    }

    public void setClickManager(ClickManager clickManager) {
        this.clickManager = clickManager;
    }

    public void setCurrentMineArea(MineAreaController currentMineArea) {
        this.currentMineArea = currentMineArea;
    }

    public CurrencyRegistry getCurrencyRegistry() {
        return currencyRegistry;
    }

    public void setControllersUIManager(ControllersUIManager controllersUIManager) {
        this.controllersUIManager = controllersUIManager;
    }

    public void setTimerManager(TimerManager timerManager) {
        this.timerManager = timerManager;
    }

    public GameResourceManager getResources() {
        return resources;
    }

    public void setCraftingBuilding(CraftingBuildingController craftingBuildingController) {
        this.craftingBuildingController = craftingBuildingController;
    }

    public void setTooltipManager(TooltipManager tooltipManager) {
        this.tooltipManager = tooltipManager;
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setTriggerSystem(TriggerSystem triggerSystem) {
        this.triggerSystem = triggerSystem;
    }

    public LocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    public void setDailyQuestManager(DailyQuestManager dailyQuestManager) {
        this.dailyQuestManager = dailyQuestManager;
    }

    public LevelFeatureManager getLevelFeatureManager() {
        return levelFeatureManager;
    }

    public void setLevelFeatureManager(LevelFeatureManager levelFeatureManager) {
        this.levelFeatureManager = levelFeatureManager;
    }

    public Hideable getCityRewards() {
        return cityRewards;
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public LTEManager getLteManager() {
        return lteManager;
    }

    /**
     * Writes inventoryManager only. getInventoryManager returns exactly this object, typed as
     * ResourceDisposer.
     */
    public void setInventoryManager(ResourceDisposer inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    /**
     * Returns the UserPreferences stored by setCityTimers.
     */
    public UserPreferences getEventStorage() {
        return cityTimers;
    }

    public void setDocksController(DocksBuildingController docksBuildingController) {
        this.docksBuildingController = docksBuildingController;
    }

    public LTEMineAreaController getLteMineAreaController() {
        return lteMineAreaController;
    }

    public void setEffectsManager(UiEffectsManager effectsManager) {
        this.effectsManager = effectsManager;
    }

    /**
     * Returns lteCitySimulation, which dispose leaves set, unlike the citySimulation behind
     * getCitySim, which dispose clears.
     */
    public LteCitySimulation getPedestrianManager() {
        return lteCitySimulation;
    }

    public void setWorldEnvironment(WorldEnvironment worldEnvironment) {
        this.worldEnvironment = worldEnvironment;
    }

    /**
     * Returns the LTE panel stored by setAltMenu, not the MenuBar that getMainMenu returns.
     */
    public LTEMenuPanel getMenu() {
        return lteMainMenu;
    }

    public void setLayeredRenderer(LayeredRenderer layeredRenderer) {
        this.layeredRenderer = layeredRenderer;
    }

    public LTEMineAreaController getCurrentLteMineArea() {
        return currentLteMineArea;
    }

    /**
     * Writes iapManager, which getStats reads back.
     */
    public void setFirebaseTracker(AnalyticsSink iapManager) {
        this.iapManager = iapManager;
    }

    public MenuBar getMainMenu() {
        return mainMenu;
    }

    public void setAuthService(StatEventListener authService) {
        this.authService = authService;
    }

    public MakeryBuildingController getMakeryController() {
        return makeryBuildingController;
    }

    /**
     * Writes crashlytics, read through getCrashReporter.
     */
    public void setCrashlyticsLogger(IfirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    public MiniOfferManager getMiniOfferManager() {
        return miniOfferManager;
    }

    /**
     * Pairs with getPurchaseManager; both use billingManager.
     */
    public void setPurchaseManager(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public MiningBuildingManager getMiningBuildingsManager() {
        return miningBuildingsManager;
    }

    public void setGameApp(GameApp gameApp) {
        this.gameApp = gameApp;
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    public void setGameActionsManager(GameActionsManager gameActionsManager) {
        this.gameActionsManager = gameActionsManager;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public OfferManager getOfferManager() {
        return offerManager;
    }

    public void setGameHelperManager(GameHelperManager gameHelperManager) {
        this.gameHelperManager = gameHelperManager;
    }

    public OfferPopupManager getPopup() {
        return offerPopupManager;
    }

    public void setCurrencyRegistry(CurrencyRegistry currencyRegistry) {
        this.currencyRegistry = currencyRegistry;
    }

    /**
     * Returns null before setAudioManager and after dispose, so callers outside pauseAudio and
     * resumeAudio need their own null check.
     */
    public AudioEngine getAudioManager() {
        return audioEngine;
    }

    public OfficeBuildingController getOfficeBuildingController() {
        return officeBuildingController;
    }

    public void setGameScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    /**
     * Returns null after dispose even if setCitySimulation ran earlier, because dispose clears
     * this field.
     */
    public CitySimulation getCitySim() {
        return citySimulation;
    }

    public OfflineSimulator getOfflineSimulator() {
        return offlineSimulator;
    }

    public AdProvider getAdsManager() {
        return adsManager;
    }

    public void setAdsManager(AdProvider adsManager) {
        this.adsManager = adsManager;
    }

    public PlatformBridge getPlatform() {
        return platformBridge;
    }

    public void setPlatformBridge(PlatformBridge platformBridge) {
        this.platformBridge = platformBridge;
    }

    public RemoteConfigSource getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(RemoteConfigSource remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public void setLocalizationManager(LocalizationManager localizationManager) {
        this.localizationManager = localizationManager;
    }

    /**
     * Returns the WorldEnvironment stored by setWorldEnvironment.
     */
    public WorldEnvironment getWeather() {
        return worldEnvironment;
    }

    public CityRoutes getCityRoutes() {
        return cityRoutes;
    }

    /**
     * Stores into cityRewards, which getCityRewards returns.
     */
    public void setKeyboardHandler(Hideable cityRewards) {
        this.cityRewards = cityRewards;
    }

    public ResourcePackService getResourcePackService() {
        return resourcePackService;
    }

    public RegionSettings getRegionSettings() {
        return regionSettings;
    }

    public void setLteManager(LTEManager lteManager) {
        this.lteManager = lteManager;
    }

    public TriggerSystem getTriggerSystem() {
        return triggerSystem;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public void setCityTimers(UserPreferences cityTimers) {
        this.cityTimers = cityTimers;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    /**
     * The parameter is named mineAreaController, but only lteMineAreaController is written. The
     * base mineAreaController field stays as it was.
     */
    public void setLteMineAreaController(LTEMineAreaController mineAreaController) {
        this.lteMineAreaController = mineAreaController;
    }

    public AdjustEventListener getAdjustAnalytics() {
        return adjustAnalytics;
    }

    public SaveDataManager getSaveManager() {
        return saveDataManager;
    }

    public void setLteCitySimulation(LteCitySimulation lteCitySimulation) {
        this.lteCitySimulation = lteCitySimulation;
    }

    public AnalyticsService getAnalyticsManager() {
        return analyticsManager;
    }

    public LifecycleListener getNetworkClient() {
        return networkClient;
    }

    /**
     * Writes lteMainMenu, which getMenu returns; mainMenu is set separately by setMainMenu.
     */
    public void setAltMenu(LTEMenuPanel lteMainMenu) {
        this.lteMainMenu = lteMainMenu;
    }

    /**
     * Returns the AnalyticsBatchSender stored by setAnalyticsBatchSender. This is a separate field
     * from the ResourceDisposer behind getInventoryManager, so setting one never changes the
     * other.
     */
    public AnalyticsBatchSender getAnalyticsBatchSender() {
        return analyticsBatchSender;
    }

    public BackendClient getBackendClient() {
        return backendClient;
    }

    /**
     * Writes the current (selected) LTE mine area only. currentMineArea, read by
     * getCurrentMineArea, is a different field.
     */
    public void setActiveLteMineArea(LTEMineAreaController currentLteMineArea) {
        this.currentLteMineArea = currentLteMineArea;
    }

    public AnalyticsService getCityEventHandler() {
        return cityEventHandler;
    }

    public SkillManager getSkillManager() {
        return skillManager;
    }

    public void setMainMenu(MenuBar mainMenu) {
        this.mainMenu = mainMenu;
    }

    public BaseBuildingController getBaseBuildingController() {
        return baseBuildingController;
    }

    public SmeltingBuildingController getSmeltingBuildingController() {
        return smeltingBuildingController;
    }

    public void setMakeryController(MakeryBuildingController makeryBuildingController) {
        this.makeryBuildingController = makeryBuildingController;
    }

    /**
     * Reads the base mine area field, not currentMineArea.
     */
    public MineAreaController getMineController() {
        return mineAreaController;
    }

    public StationBuildingController getStationBuildingController() {
        return stationBuildingController;
    }

    public void setSkillManager(SkillManager skillManager) {
        this.skillManager = skillManager;
    }

    /**
     * Returns the BasicUIManager stored by setBasicUIManager.
     */
    public BasicUIManager getHud() {
        return basicUIManager;
    }

    public DisposableScreen getCityLayout() {
        return cityLayout;
    }

    public void setMiniOfferManager(MiniOfferManager miniOfferManager) {
        this.miniOfferManager = miniOfferManager;
    }

    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    /**
     * Reads the field written by setCurrentMineArea, independent of getMineController.
     */
    public MineAreaController getCurrentMineArea() {
        return currentMineArea;
    }

    public void setMiningBuildingsManager(MiningBuildingManager miningBuildingsManager) {
        this.miningBuildingsManager = miningBuildingsManager;
    }

    public BunkerBuildingController getBunkerBuildingController() {
        return bunkerBuildingController;
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }

    public void setNavigationManager(NavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    /**
     * Returns the CameraScroller stored by setCameraScroller.
     */
    public CameraScroller getCameraController() {
        return cameraScroller;
    }

    public TooltipManager getTooltipManager() {
        return tooltipManager;
    }

    public void setNotificationSettings(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    /**
     * Returns the ChestBuildingController stored by setChestBuildingController.
     */
    public ChestBuildingController getWarehouse() {
        return warehouseController;
    }

    public void setOfferManager(OfferManager offerManager) {
        this.offerManager = offerManager;
    }

    /**
     * Returns the ClickManager stored by setClickManager.
     */
    public ClickManager getInteractionManager() {
        return clickManager;
    }

    public void setOfferPopupManager(OfferPopupManager offerPopupManager) {
        this.offerPopupManager = offerPopupManager;
    }

    /**
     * Returns the ControllersUIManager stored by setControllersUIManager.
     */
    public ControllersUIManager getBuildingsUiManager() {
        return controllersUIManager;
    }

    public void setAchievementManager(AchievementManager achievementManager) {
        this.achievementManager = achievementManager;
    }

    /**
     * Writes the single officeBuildingController field. A second call replaces the earlier
     * controller, and getOfficeBuildingController returns the latest one.
     */
    public void registerController(OfficeBuildingController officeBuildingController) {
        this.officeBuildingController = officeBuildingController;
    }

    /**
     * Returns what setCraftingBuilding stored.
     */
    public CraftingBuildingController getCraftingController() {
        return craftingBuildingController;
    }

    public void setAdjustAnalytics(AdjustEventListener adjustAnalytics) {
        this.adjustAnalytics = adjustAnalytics;
    }

    public void setOfflineSimulator(OfflineSimulator offlineSimulator) {
        this.offlineSimulator = offlineSimulator;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void setAnalyticsManager(AnalyticsService analyticsManager) {
        this.analyticsManager = analyticsManager;
    }

    public void setCityRoutes(CityRoutes cityRoutes) {
        this.cityRoutes = cityRoutes;
    }

    public DailyQuestManager getDailyQuestManager() {
        return dailyQuestManager;
    }

    /**
     * Stores into analyticsBatchSender, not inventoryManager; setInventoryManager writes the
     * other field.
     */
    public void setAnalyticsBatchSender(AnalyticsBatchSender analyticsBatchSender) {
        this.analyticsBatchSender = analyticsBatchSender;
    }

    public void setRegionSettings(RegionSettings regionSettings) {
        this.regionSettings = regionSettings;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public void setServiceHub(ServiceHub serviceHub) {
        this.serviceHub = serviceHub;
    }

    public void setPlayerData(PlayerData playerData) {
        this.playerData = playerData;
    }

    public ResourceDisposer getInventoryManager() {
        return inventoryManager;
    }

    public void setCityEventHandler(AnalyticsService cityEventHandler) {
        this.cityEventHandler = cityEventHandler;
    }

    public void setQuestManager(QuestManager questManager) {
        this.questManager = questManager;
    }

    /**
     * Returns the controller stored by setDocksController.
     */
    public DocksBuildingController getDocksController() {
        return docksBuildingController;
    }

    /**
     * Overwriting a set engine calls nothing on the old one, so pauseAudio, resumeAudio and
     * dispose no longer reach it. Only the engine set here is disposed by the next dispose.
     */
    public void setAudioManager(AudioEngine audioEngine) {
        this.audioEngine = audioEngine;
    }

    /**
     * A manager set after dispose is the one whose dispose2 the next dispose calls. Overwriting an
     * earlier manager here does not call dispose2 on that earlier one.
     */
    public void setResources(GameResourceManager resources) {
        this.resources = resources;
    }

    public UiEffectsManager getEffectsManager() {
        return effectsManager;
    }

    public void setBaseBuildingController(BaseBuildingController baseBuildingController) {
        this.baseBuildingController = baseBuildingController;
    }

    /**
     * Plain store; getResourcePackService returns this object unchanged, and dispose leaves it
     * set.
     */
    public void setResourcePackService(ResourcePackService resourcePackService) {
        this.resourcePackService = resourcePackService;
    }
}

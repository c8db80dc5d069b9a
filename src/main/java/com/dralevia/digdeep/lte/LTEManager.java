/*
 * Runs one limited-time event, moving it through three states (passive, announced, ongoing)
 * according to the phase that LteEventSchedule computes. initiate leads into
 * checkAndSetEventTimers, which keeps, replaces or discards the saved LTEUserData, then loads the
 * event's game data with readData and builds controllers with reInit. libGDX timers later fire
 * startEvent or endEvent. While the event runs, process ticks the production and mining
 * controllers every frame and refreshes countdowns once a second. Level-ups, day resets and coin,
 * master and bundle grants all change the shared lteUserData and save it, and deInit tears down
 * every controller when the event closes.
 */
package com.dralevia.digdeep.lte;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntFloatMap;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import building.view.WorldRenderer;
import app.context.GameApp;
import app.event.data.EventOfferData;
import app.events2.NotificationType;
import app.locale.LocalizationKey;
import app.movie.SceneFactory;
import app.movie.TornadoDayScene;
import com.dralevia.digdeep.controllers.ControllerFactory;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.LTEWarehouse;
import com.dralevia.digdeep.data.abstraction.DataManager;
import com.dralevia.digdeep.data.gamedata.BuildingsData;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.lte.data.LTEUserData;
import com.dralevia.digdeep.lte.data.MineAreaUserData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.events.NewLteMineUnlockedEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.lte.StartNewLteEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.events.lte.LTEMineAreaBuildEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import kansas.RecipeBuildingView;
import com.dralevia.digdeep.lte.kansas.LteQuestManager;
import com.dralevia.digdeep.lte.kansas.controllers.LTEBaseBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.citysim.Zeppelin;
import simulator.LteOfflineSimulator;
import com.dralevia.digdeep.utils.ItemTags;

import app.event.data.MasterListData;
import app.event.data.MaterialListData;
import app.event.data.MineAreaData;
import app.event.data.MineAreasData;
import app.event.data.QuestGroupListData;
import app.event.data.RecipeListData;

public class LTEManager implements IObserver, DataManager {
	
	/**
	 * Maps an event id to its name. getEventName falls back to "" for ids not listed here, and
	 * createEventData stamps every new event with the only id registered here.
	 */
	private static final ObjectMap<String, String> eventIdNameMap = new ObjectMap<>();
	
	static {
		eventIdNameMap.put("event_1", "kansas");
	}

	/**
	 * initiate does nothing below this player level, and onLevelUpDialogCloseEvent starts the
	 * balloon intro only when the player reaches exactly this level.
	 */
	public static final int EVENT_AIRSHIP_ARRIVAL_LEVEL = 6;

	/**
	 * passive hides the enter button, announced shows it in its passive look during the countdown,
	 * and ongoing shows it active while the event runs.
	 */
	public enum EventState {
		passive, announced, ongoing
	}


	/**
	 * Groups mining building controllers by mine id. allMiningBuildings holds the same controllers
	 * in one flat list; createNewMiningBuilding and initMiningBuildings add to both together, and
	 * deInit and resetProgress clear both together.
	 */
	private ObjectMap<String, Array<LTEMiningBuildingController>> miningBuildingsMap = new ObjectMap<String, Array<LTEMiningBuildingController>>();
	private Array<LTEMiningBuildingController> allMiningBuildings = new Array<>();

	/**
	 * Keyed by mine config id. Only the public addMineAreaController(controller) puts entries
	 * here; the private overload that takes an id creates and renders a controller without
	 * registering it.
	 */
	private ObjectMap<String, LTEMineAreaController> mineAreaControllersMap = new ObjectMap<String, LTEMineAreaController>();

	/**
	 * Filled by readData with visible recipes. registerUnlockable rejects duplicates, and
	 * getUnlockablesByLevel filters these by unlock level.
	 */
	private Array<IUnlockable> lteUnlockables = new Array<IUnlockable>();

	/**
	 * Maps a level that begins a new day to that day's number. Reaching level 4 starts day 2 and
	 * reaching level 8 starts day 3; every other level stays within the current day.
	 */
	private IntIntMap levelDayMap = new IntIntMap();
	/**
	 * Speed multipliers keyed by day number. The getters fall back to 1 for the current day and to
	 * 0 for the previous day when the key is absent.
	 */
	private IntFloatMap productionSpeedMap = new IntFloatMap();
	private IntFloatMap miningSpeedMap = new IntFloatMap();

	private LTEBaseBuildingController lteBaseBuildingController;
	private LTERecipeBuildingController lteRecipeBuildingController;

	private RobotBuildingController robotBuildingController;

	private LTEUserData lteUserData;

	private MineAreasData lteMineAreasData;
	private MaterialListData lteMaterialsData;
	private RecipeListData lteRecipesData;
	private QuestGroupListData lteQuestsData;
	private EventOfferData lteLevelUpRewardData;
	private MasterListData lteMastersData;
	private LTEWarehouse warehouse;

	private LteQuestManager questManager;

	private LteOfflineSimulator offlineSimulator;

	/**
	 * Set only after initiate has run checkAndSetEventTimers; secondlyAct returns 0 without doing
	 * anything until then.
	 */
	private boolean inited;
	/**
	 * Accumulates frame time for process. It starts at 1, so the first call with any delta of 0 or
	 * more passes the threshold and runs secondlyAct at once.
	 */
	private float secondlyActValue = 1f;
	private EventState eventState;
	private boolean activated = false;
	/**
	 * True while the balloon intro sequence plays. setEventState(announced) and secondlyAct then
	 * skip spawning the balloon and updating its countdown, and the 4.5 s timer in
	 * balloonIntroMoveToBaseBuiding clears it.
	 */
	private boolean balloonIntro;

	public LTEManager () {
		EventManager.getInstance().registerObserver(this);
		initDayData();
	}


	/**
	 * The base building controller is not kept in any collection; deInit and startNewDay reach it
	 * only through this field.
	 */
	private void addBaseBuilding() {
		lteBaseBuildingController = (LTEBaseBuildingController) ControllerFactory.createController("lte_base_building");
		GameApp.getInstance().getGameScreen().getGameRenderer().addLteObject(lteBaseBuildingController.getRenderer());
	}

	/**
	 * Creates a mine area controller from the id, adds its renderer and shows its UI only in LTE
	 * game mode. It does not register the controller in mineAreaControllersMap.
	 */
	private LTEMineAreaController addMineAreaController (String mineAreaId) {
		LTEMineAreaController mineController = (LTEMineAreaController) ControllerFactory.createController(mineAreaId);

		GameApp.getInstance().getGameScreen().getGameRenderer().addLteObject(mineController.getRenderer());

		if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
			GameApp.getInstance().getBuildingsUiManager().showLTEUpGroundBuildingUI(mineController.getUi());
		}
		// Pushes the right navigation bound past this building by half a view width, so whichever
		// building was added last sets the bound.
		GameApp.getInstance().getNavigationManager().setLteRightLinePosition(mineController.getRenderer().getX() + mineController.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH / 2);

		return mineController;
	}

	/**
	 * The robot building UI is shown only when the player is outside in the event location;
	 * levelUP and initUpgroundBuildings decide when this runs.
	 */
	private void addRobotBuilding () {
		robotBuildingController = (RobotBuildingController) ControllerFactory.createController("lte_robot_building");

		GameApp.getInstance().getGameScreen().getGameRenderer().addLteObject(robotBuildingController.getRenderer());

		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
			GameApp.getInstance().getBuildingsUiManager().showLTEUpGroundBuildingUI(robotBuildingController.getUi());
		}
	}

	/**
	 * Locks the camera, blocks movement, disables all UI elements and clickables, and hides the UI
	 * before the camera move starts. balloonIntroMoveToBaseBuiding turns all of these back on.
	 */
	private void balloonIntro () {
		balloonIntro = true;
		GameApp.getInstance().getCameraController().lockCamera();
		GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

		GameApp.getInstance().getInteractionManager().disableAllUIElements();
		GameApp.getInstance().getInteractionManager().disableAllClickables();

		GameApp.getInstance().getGameScreen().getUiStage().hideUi(0.1f);


		// goUp returns whether a game mode switch is needed. If it is, the move to the base
		// building waits for the switch callback; otherwise it runs directly on the next line, so
		// the move happens exactly once either way.
		boolean shouldChangeGameMode = GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
			@Override
			public void run () {
				balloonIntroMoveToBaseBuiding();
			}
		});
		if(!shouldChangeGameMode) balloonIntroMoveToBaseBuiding();
	}

	/**
	 * Decides the event state from the schedule phase and reconciles the saved data with it. A
	 * saved startTime more than 5000 ms away from the phase's switchTime marks data from another
	 * run: for example, a 10 s difference removes it (which bumps the iteration) and creates fresh
	 * data.
	 */
	private void checkAndSetEventTimers () {

		// The reference is taken before createEventData or removeEventData can replace the
		// player's LTE data, so the checks below test what was saved at launch.
		LTEUserData localUserData = GameApp.getInstance().getPlayerData().getLTEData();
		lteUserData = GameApp.getInstance().getPlayerData().getLTEData();

		LteEventSchedule.Phase phase = LteEventSchedule.computePhase();

		boolean eventOpen = phase.isOpen;
		boolean eventCountdown = phase.isCountdown;

		// A startTime of 0 means the data was created during the countdown and the event was never
		// started here, so that data is kept rather than replaced.
		if(eventOpen) {
			setEventState(EventState.ongoing);
			if(localUserData == null) {
				createEventData();
			} else if(localUserData.startTime != 0 && Math.abs(localUserData.startTime - phase.switchTime) > 5000) {
				removeEventData();
				createEventData();
			}

			// Switching from ongoing to passive here makes setEventState send the balloon away,
			// and no buildings are created for a finished event.
			if(lteUserData != null && lteUserData.completed) {
				setEventState(EventState.passive);
				return;
			}

			// readData looks up game data by lteUserData.eventId, so it must come after
			// lteUserData has been created or refreshed above.
			readData();

			reInit();

			// Stores the switch time so the next launch can match the saved data against the
			// schedule with the 5000 ms check.
			lteUserData.startTime = phase.switchTime;
			// Integer division truncates the delay: 7,250,900 ms left becomes 7250 s.
			scheduleEventEnd((phase.endTime - System.currentTimeMillis()) / 1000L); // event is not over yet, so schedule its end
		} else if(eventCountdown) {
			// During the countdown, data is created early (its startTime stays 0) so the announced
			// state has an event id to read game data with.
			setEventState(EventState.announced);

			if(localUserData != null) {
				if(Math.abs(localUserData.startTime - phase.switchTime) > 5000) {
					removeEventData();
					createEventData();
				}
			} else {
				createEventData();
			}

			readData();

			// startEvent fires when the countdown ends; scheduleEventStart also queues a push
			// notification for the same moment.
			scheduleEventStart((phase.switchTime - System.currentTimeMillis()) / 1000L);
		} else {
			// The event is closed. Completed data is dropped at once; unfinished data stays until
			// the player confirms the end dialog, whose first callback removes it and whose second
			// does nothing.
			if(localUserData != null) {
				readData();
				if(localUserData.completed) {
					removeEventData();
					setEventState(EventState.passive);
				} else {
					GameApp.getInstance().getDialogManager().showLteEndDialog(() -> {
						removeEventData();
						setEventState(EventState.passive);
					}, () -> {
					}, getLevel());
				}
			} else {
				setEventState(EventState.passive);
			}
		}
	}

	/**
	 * While the recipe building is still in repair mode, the tutorial helper runs. Its callback
	 * grants 50 coins, 10 of the first listed material and the first mine area. Level 1 also fires
	 * StartNewLteEvent.
	 */
	private void checkTutorial() {

		if (lteRecipeBuildingController.isInRepairMode()) {

			if (lteUserData.level == 1) {
				EventManager.quickFire(StartNewLteEvent.class);
			}

			GameApp.getInstance().getGameHelperManager().helpWithLTEProductionBuildingBuild(new Runnable() {
				@Override
				public void run() {

					LTEManager.this.addCoins(50);
					MaterialData firstMaterial = lteMaterialsData.getMaterials().first();
					LTEManager.this.warehouse.addMaterial(firstMaterial.getId(), 10);

					LTEManager.this.addMineArea(lteMineAreasData.getFirstArea());
				}
			});
		}

		// The menu buttons are refreshed whether or not the tutorial ran.
		GameApp.getInstance().getMenu().refreshButtons();
	}

	/**
	 * Replaces the player's LTE data with a fresh object, points lteUserData at it, tags it with
	 * the event id and current iteration, then saves and forces a save.
	 */
	private void createEventData() {
		GameApp.getInstance().getPlayerData().reInitLteData();

		lteUserData = GameApp.getInstance().getPlayerData().getLTEData();
		GameApp.getInstance().getPlayerData().getLTEData().eventId = "event_1";

		GameApp.getInstance().getPlayerData().getLTEData().setIteration(GameApp.getInstance().getPlayerData().getEventIteration());
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave(); // force save!
	}

	/**
	 * Tears down everything reInit built. lteUserData becomes null here, so callers that still
	 * need it (such as endEvent's markCompleted) must use it first.
	 */
	private void deInit() {
		lteUserData = null;

		GameApp.getInstance().getMiniOfferManager().reInitLTEOffers();

		GameApp.getInstance().getGameScreen().getGameRenderer().clearLteObjects();

		GameApp.getInstance().getBuildingsUiManager().removeAllLTEMiningBuildingUI();
		GameApp.getInstance().getBuildingsUiManager().removeAllLTUpgroundBuildingUI();

		if (lteBaseBuildingController != null) {
			EventManager.getInstance().unregisterObserver(lteBaseBuildingController);
			lteBaseBuildingController = null;
		}
		if (lteRecipeBuildingController != null) {
			EventManager.getInstance().unregisterObserver(lteRecipeBuildingController);
			lteRecipeBuildingController = null;
		}
		if (robotBuildingController != null) {
			robotBuildingController = null;
		}

		// Each controller is unregistered from the event manager before the collections are
		// cleared, so no removed controller keeps receiving events.
		for (ObjectMap.Entry<String, LTEMineAreaController> entry : mineAreaControllersMap) {
			EventManager.getInstance().unregisterObserver(entry.value);
		}
		mineAreaControllersMap.clear();

		for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
			EventManager.getInstance().unregisterObserver(allMiningBuilding);
		}
		allMiningBuildings.clear();
		miningBuildingsMap.clear();

		questManager.dispose();
		questManager = null;

		offlineSimulator = null;

		GameApp.getInstance().getPedestrianManager().dispose();
	}

	/**
	 * For example, level 9 has both keys 4 and 8 at or below it, so getDay returns 3, and the
	 * speed tables give a multiplier of 3 on that day.
	 */
	private void initDayData() {
		levelDayMap.put(4, 2);
		levelDayMap.put(8, 3);

		productionSpeedMap.put(1, 1);
		productionSpeedMap.put(2, 2);
		productionSpeedMap.put(3, 3);

		miningSpeedMap.put(1, 1);
		miningSpeedMap.put(2, 2);
		miningSpeedMap.put(3, 3);
	}

	/**
	 * Builds the outside buildings: base, then recipe building, then one controller per saved mine
	 * area, each moving the right navigation bound further.
	 */
	private void initUpgroundBuildings () {
		addBaseBuilding();

		lteRecipeBuildingController = (LTERecipeBuildingController) ControllerFactory.createController("lte_recipe_building");
		GameApp.getInstance().getGameScreen().getGameRenderer().addLteObject(lteRecipeBuildingController.getRenderer());

		((RecipeBuildingView)lteRecipeBuildingController.getRenderer()).setUnbuilding(lteRecipeBuildingController.isInRepairMode());

		GameApp.getInstance().getNavigationManager().setLteRightLinePosition(lteRecipeBuildingController.getRenderer().getX() + lteRecipeBuildingController.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH / 2);

		for (MineAreaUserData mineAreaUserData : lteUserData.mineAreas.values()) {
			addMineAreaController(mineAreaUserData.getId());
		}

		if (GameApp.getInstance().getLteMineAreaController() != null) {
			GameApp.getInstance().getLteMineAreaController().checkMiningBuildingDeploy();
		}

		// On reload, the robot building is restored at level 12 or above; during play, levelUP
		// adds it when the level becomes exactly 12.
		if (lteUserData.level >= 12) {
			addRobotBuilding();
		}

	}

	/**
	 * Builds the running event: a warehouse over the saved warehouse data, a new quest manager and
	 * offline simulator, the buildings, then the warehouse, shop and production pages and the
	 * quest panel.
	 */
	private void reInit () {
		warehouse = new LTEWarehouse(lteUserData.warehouseData);
		questManager = new LteQuestManager();
		offlineSimulator = new LteOfflineSimulator();

		initUpgroundBuildings();

		GameApp.getInstance().getPedestrianManager().init();
		questManager.init();
		GameApp.getInstance().getMiniOfferManager().initLTEOffers();

		GameApp.getInstance().getMenu().getWarehousePage().init();
		GameApp.getInstance().getMenu().getShopPage().init();
		GameApp.getInstance().getMenu().getProductionPage().setProductionSpeed();

		GameApp.getInstance().getHud().getLteQuestTopPanelGroup().updateInfo(GameApp.getInstance().getLteManager().getLevel());
	}

	/**
	 * Bumps the event iteration after disposing the data, so the next createEventData records a
	 * new iteration number.
	 */
	private void removeEventData () {
		GameApp.getInstance().getPlayerData().disposeLteData();
		GameApp.getInstance().getPlayerData().addEventIteration();
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
	}

	/**
	 * The delay is in seconds for the libGDX Timer; the notification gets the same delay cast to
	 * int.
	 */
	private void scheduleEventStart (long seconds) {
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				startEvent();
			}
		}, seconds);

		GameApp.getInstance().getNotificationSettings().scheduleNotification(NotificationType.EVENT_STARTED_NOTIFICATION, (int) seconds, "Kansas city is waiting for you", "Kansas city event has started and is waiting for you");
	}

	/**
	 * Moving from ongoing to passive sends the spawned balloon away before the new state is
	 * stored. Announced spawns it only outside the intro, while ongoing spawns it unconditionally.
	 */
	private void setEventState (EventState eventState) {
		// the balloon leaves when a running event ends
		if (this.eventState == EventState.ongoing && eventState == EventState.passive) {
			GameApp.getInstance().getCitySim().spawnLTEBalloon().startLeaving();
		}

		this.eventState = eventState;

		if (eventState == EventState.passive) {
			GameApp.getInstance().getHud().hideEnterLteButton();
		} else if (eventState == EventState.announced) {
			GameApp.getInstance().getHud().showEnterLteButton();
			GameApp.getInstance().getHud().setLteEnterBtnPassiveView();
			if (!balloonIntro) {
				GameApp.getInstance().getCitySim().spawnLTEBalloon();
			}
		} else if (eventState == EventState.ongoing) {
			GameApp.getInstance().getHud().showEnterLteButton();
			GameApp.getInstance().getHud().setLteEnterBtnActiveView();
			GameApp.getInstance().getCitySim().spawnLTEBalloon();
		}
	}

	/**
	 * Timer callback at the end of the countdown. It replaces the countdown data with fresh data,
	 * builds the event, and schedules the end from a freshly computed phase.
	 */
	private void startEvent () {
		createEventData();
		reInit();
		setEventState(EventState.ongoing);

		lteUserData.startTime = LteEventSchedule.computePhase().switchTime;
		scheduleEventEnd((LteEventSchedule.computePhase().endTime - System.currentTimeMillis()) / 1000L);
	}

	/**
	 * Passes the enum constant's name as the origin string to the main overload.
	 */
	public void addBundle(BundleData bundleData, OriginType type, Origin origin) {
		addBundle(bundleData, type, origin.name());
	}

	/**
	 * Clamps the balance at 0, but the change event carries the requested amount. With 30 coins
	 * and an amount of -50, the final amount is 0 and the change amount is -50.
	 */
	public void addCoins (long amount) {
		long finalCoins = getCoins() + amount;
		if (finalCoins < 0) {
			finalCoins = 0;
		}
		lteUserData.coins = finalCoins;

		LTECoinsChangeEvent event = EventManager.getInstance().obtainEvent(LTECoinsChangeEvent.class);
		event.setChangeAmount(amount);
		event.setFinalAmount(finalCoins);
		EventManager.getInstance().fireEvent(event);
	}

	/**
	 * Does nothing without event data. An already-owned master fires no unlock event, and the
	 * offer widget is hidden once the owned masters count equals the event's master count.
	 */
	public void addMaster (String masterId) {
		if(lteUserData == null) return;

		if (!getMasters().contains(masterId, false)) {
			lteUserData.addMaster(masterId);

			MasterCardUnlockEvent event = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
			event.setMasterId(masterId);
			EventManager.getInstance().fireEvent(event);
		}

		if(!shouldShowManagersOffer()) {
			GameApp.getInstance().getHud().hideLteOfferWidget();
		}
	}

	/**
	 * Records the area in user data before creating its controller, fires the unlock event, and
	 * saves so the new area survives a restart.
	 */
	public LTEMineAreaController addMineArea (MineAreaData mineArea) {
		lteUserData.addMineArea(mineArea.getId());
		LTEMineAreaController mineAreaController = addMineAreaController(mineArea.getId());

		NewLteMineUnlockedEvent event = EventManager.getInstance().obtainEvent(NewLteMineUnlockedEvent.class);
		event.setMineID(mineArea.getId());
		EventManager.getInstance().fireEvent(event);

		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		return mineAreaController;
	}

	/**
	 * If the next level starts a new day (4 or 8), the camera slides to x 0 (leaving the mine
	 * first if underground), and the day reset plus level-up wait for the level-up dialog.
	 * Otherwise it levels up directly while quest groups remain.
	 */
	public void checkLevelUp () {
		int nextLevel = lteUserData.level + 1;
		if (levelDayMap.containsKey(nextLevel)) {
			if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
				GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
					@Override
					public void run() {
						GameApp.getInstance().getCameraController().slideXSilent(0f);
					}
				});
			} else {
				GameApp.getInstance().getCameraController().slideXSilent(0f);
			}

			GameApp.getInstance().getDialogManager().runAfterLevelUp(new Runnable() {
				@Override
				public void run() {
					resetProgress();
					levelUP();
				}
			});

		} else {

			// With N quest groups, levels 1 to N-1 advance normally; at level N the robot path
			// runs with an empty callback instead.
			if (lteUserData.level < getLteQuestsData().getQuestGroups().size) { // if not finished, just level up
				GameApp.getInstance().getHud().getLteQuestTopPanelGroup().showQuests();
				levelUP();
			} else {
				robotBuildingController.runAfterExitingMine(() -> {
				});
			}
		}
	}

	/**
	 * Only an ongoing event with data is simulated. The simulator is reset, mining buildings add
	 * their slots, and the recipe building contributes only when built, before onResume runs the
	 * catch-up.
	 */
	public void checkOfflineSimulation () {
		if (getEventState() != EventState.ongoing || lteUserData == null) {
			return;
		}

		offlineSimulator.reset();

		for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
			allMiningBuilding.addSlotsToSimulator();
		}

		if (lteRecipeBuildingController != null && !lteRecipeBuildingController.isInRepairMode()) {
			lteRecipeBuildingController.resetSimulatorSlots();
		}

		offlineSimulator.onResume();
	}

	/**
	 * Grants the main reward master card, marks the data completed and saves before any dialog
	 * opens, so completion persists even if the dialog is never confirmed. Teardown waits for the
	 * dialog's first callback.
	 */
	public void completeEvent () {
		String offerId = GameApp.getInstance().getGameData().getLTELevelUpRewardData(GameApp.getInstance().getLteManager().getEventID()).getMainRewardMasterId();
		GameApp.getInstance().getPlayerData().addMasterCard(offerId, 1, OriginType.lte, "event_complete");

		lteUserData.markCompleted();
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		// In LTE mode, the level-up dialog and any open menu page close and the game mode switches
		// before the end dialog appears. In GAME mode, the dialog opens directly.
		if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
			if(GameApp.getInstance().getDialogManager().isLevelUpShown())
				GameApp.getInstance().getDialogManager().hideLevelUp();
			if(GameApp.getInstance().getMenu().isBackdropVisible())
				GameApp.getInstance().getMenu().closeCurrentPage();

			GameApp.getInstance().getNavigationManager().switchGameMode(() -> {
				GameApp.getInstance().getDialogManager().showLteEndDialog(() -> {
					deInit();

					setEventState(EventState.passive);
				}, () -> {
				}, getLevel() + 1);
				return;
			});
		} else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
			GameApp.getInstance().getDialogManager().showLteEndDialog(() -> {
				deInit();

				setEventState(EventState.passive);
			}, () -> {
			}, getLevel() + 1);
		}

	}

	/**
	 * Persists the new building data first, then builds its controller and adds it to both the
	 * flat list and the per-mine list.
	 */
	public LTEMiningBuildingController createNewMiningBuilding (String mineId, int slotIndex) {
		MiningBuildingUserData miningBuildingUserData = lteUserData.createMiningBuilding(mineId, slotIndex);
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		LTEMiningBuildingController controller = initMiningBuilding(miningBuildingUserData);
		allMiningBuildings.add(controller);
		if (!miningBuildingsMap.containsKey(miningBuildingUserData.getMineId())) {
			Array<LTEMiningBuildingController> list = new Array<>();
			miningBuildingsMap.put(miningBuildingUserData.getMineId(), list);
		}
		miningBuildingsMap.get(miningBuildingUserData.getMineId()).add(controller);

		// The building's UI is shown only if the player is currently underground in this same
		// mine.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND && GameApp.getInstance().getLteMineAreaController().getMineConfigData().getId().equals(mineId)) {
			GameApp.getInstance().getBuildingsUiManager().showLTEMiningBuildingUI(controller.getUi());
		}

		MiningBuildingDeployEndEvent event = EventManager.getInstance().obtainEvent(MiningBuildingDeployEndEvent.class);
		event.setMineId(mineId);
		event.setSegmentIndex(slotIndex);
		EventManager.getInstance().fireEvent(event);

		return controller;
	}

	/**
	 * Closes open dialogs, the hurricane warning and a running tornado scene before anything else.
	 * It returns early only after that, when there is no event data.
	 */
	public void endEvent() {
		if(GameApp.getInstance().getDialogManager().isDialogOpen()) {
			GameApp.getInstance().getDialogManager().closeAllDialogs();
		}
		if(GameApp.getInstance().getDialogManager().getHurricaneDialog().isShown()) {
			GameApp.getInstance().getDialogManager().getHurricaneDialog().hide();
			GameApp.getInstance().getTooltipManager().hideHurricaneWarningTooltip();
		}
		if(GameApp.getInstance().getGameScreen().getOngoingMovieScript() instanceof TornadoDayScene) {
			GameApp.getInstance().getGameScreen().getOngoingMovieScript().stop();
		}
		if (GameApp.getInstance().getPlayerData().getLTEData() == null) {
			return;
		}

		// In LTE mode, completion, save, teardown and data removal all wait for the end dialog
		// after the mode switch; in GAME mode they run at once. markCompleted precedes deInit
		// because deInit sets lteUserData to null.
		if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
			if(GameApp.getInstance().getDialogManager().isLevelUpShown())
				GameApp.getInstance().getDialogManager().hideLevelUp();
			if(GameApp.getInstance().getMenu().isBackdropVisible())
				GameApp.getInstance().getMenu().closeCurrentPage();

			GameApp.getInstance().getNavigationManager().switchGameMode(() -> {

				System.out.println("EEND EVENT ON DIALOG 1");

				GameApp.getInstance().getDialogManager().showLteEndDialog(() -> {
					System.out.println("EEND EVENT ON DIALOG 2");
					lteUserData.markCompleted();
					GameApp.getInstance().getSaveManager().save();
					GameApp.getInstance().getSaveManager().forceSave();

					deInit();
					removeEventData();

					setEventState(EventState.passive);
				}, () -> {
				}, getLevel());
			});
		} else if(GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
			lteUserData.markCompleted();
			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			deInit();
			removeEventData();

			setEventState(EventState.passive);
			if(GameApp.getInstance().getDialogManager().getLteStartDialog().isShown()) {
				GameApp.getInstance().getDialogManager().getLteStartDialog().hide();
			}
		}
	}

	/**
	 * Removes the master from every mining building that holds it, not only the first match.
	 */
	public void findAndRemoveMasterFromMiningBuillding (String masterId) {
		for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
			if (allMiningBuilding.hasMaster() && allMiningBuilding.getMaster().equals(masterId)) {
				allMiningBuilding.removeMaster(masterId);
			}
		}
	}

	/**
	 * Takes the largest day whose starting level has been reached. Level 5 gives day 2, level 9
	 * gives day 3, and level 2 matches no key and gives day 1.
	 */
	public int getDay () {
		Array<Integer> daySet = new Array<Integer>();
		for (IntIntMap.Entry entry : levelDayMap) {
			if (lteUserData.level >= entry.key) {
				daySet.add(entry.value);
			}
		}
		if (daySet.size > 0) {
			int maxDay = 0;
			for (Integer n : daySet) {
				if (n >= maxDay) {
					maxDay = n;
				}
			}
			return maxDay;
		}
		return 1;
	}

	/**
	 * Reports level 1 when no event data exists, so callers get a level before the event starts.
	 */
	public int getLevel () {
		if (lteUserData == null) {
			return 1;
		}
		return lteUserData.level;
	}

	/**
	 * Reads the coin reward of the previous level. When that level has no reward entry (level 1
	 * asks for level 0, for example), it uses level 2's reward instead.
	 */
	public long getLteLevelCoinsAmount() {
		int level = getLevel() - 1;

		LevelUpRewardsData prevLevelUpRewardsData = getLteLevelUpRewardDataByLevel(level);
		if(prevLevelUpRewardsData == null) {
			level = 2;
		}

		LevelUpRewardsData levelUpRewardsData = getLteLevelUpRewardDataByLevel(level);

		return levelUpRewardsData.getCoins();
	}

	public Array<String> getMasters () {
		if (lteUserData == null) {
			return new Array<String>();
		}
		return lteUserData.getMasters();
	}

	public Array<LTEMiningBuildingController> getMiningBuildingsByMine (String mineId) {
		if (miningBuildingsMap.containsKey(mineId)) {
			return miningBuildingsMap.get(mineId);
		}
		return new Array<LTEMiningBuildingController>();
	}

	/**
	 * A quest with no recorded progress reports 0.
	 */
	public long getQuestProgress (int questId) {
		if (lteUserData.questProgress.containsKey(questId)) {
			return lteUserData.questProgress.get(questId);
		}
		return 0;
	}

	/**
	 * Builds a new array on each call, holding only unlockables whose unlock level equals the
	 * given level exactly.
	 */
	public Array<IUnlockable> getUnlockablesByLevel (int level) {
		Array<IUnlockable> unlockables = new Array<>();
		for (IUnlockable unlockable : lteUnlockables) {
			if (unlockable.unlockLevel() == level) {
				unlockables.add(unlockable);
			}
		}
		return unlockables;
	}

	/**
	 * Builds controllers only for saved buildings of the given mine and adds each to both the flat
	 * list and that mine's list.
	 */
	public void initMiningBuildings (String mineId) {
		for (MiningBuildingUserData buildingUserData : lteUserData.miningBuildings) {
			if (buildingUserData.getMineId().equals(mineId)) {
				LTEMiningBuildingController controller = initMiningBuilding(buildingUserData);
				allMiningBuildings.add(controller);

				if (!miningBuildingsMap.containsKey(mineId)) {
					Array<LTEMiningBuildingController> list = new Array<>();
					miningBuildingsMap.put(mineId, list);
				}
				miningBuildingsMap.get(mineId).add(controller);
			}
		}
	}

	/**
	 * Records the airship arrival time only the first time, while it is still 0; inited is set
	 * only when the level requirement is met.
	 */
	public void initiate () {
		if (GameApp.getInstance().getPlayerData().getLevel() >=  EVENT_AIRSHIP_ARRIVAL_LEVEL) {
			if(GameApp.getInstance().getPlayerData().getEventAirshipArriveTime() == 0) {
				GameApp.getInstance().getPlayerData().setEventAirshipArriveTime();
			}
			checkAndSetEventTimers();
			inited = true;
		}
	}

	public boolean isMasterAssignedToMiningBuilding (String masterId) {
		for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
			if (allMiningBuilding.hasMaster() && allMiningBuilding.getMaster().equals(masterId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The level-up bundle is granted only when the next level is not a day start. At level 3, for
	 * example, level 4 starts day 2, so no bundle is given.
	 */
	public void levelUP () {
		if (!levelDayMap.containsKey(lteUserData.level + 1)) {
			BundleData reward = getLteLevelUpRewardDataByLevel(lteUserData.level).getBundleData();
			addBundle(reward, OriginType.lte, "levelup");
		}

		// The level is raised and saved before the change event fires, so listeners and the unlock
		// loop below see the new level.
		lteUserData.level++;
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();

		LTELevelChangeEvent lteLevelChangeEvent = EventManager.getInstance().obtainEvent(LTELevelChangeEvent.class);
		lteLevelChangeEvent.setLevel(lteUserData.level);
		EventManager.getInstance().fireEvent(lteLevelChangeEvent);

		ObjectMap<String, MineAreaData> areas = lteMineAreasData.getAreasById();
		for (ObjectMap.Entry<String, MineAreaData> entry : areas) {
			MineAreaData mineAreaData = entry.value;

			// Each area listing the new level as a required level is unlocked. Underground, input
			// is locked, the area is added, and the camera pans to it only after leaving the mine,
			// when input is restored.
			if(mineAreaData.getRequiredLevels().contains(lteUserData.level, false)) {
				if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
					GameApp.getInstance().getCameraController().lockCamera();
					GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

					GameApp.getInstance().getInteractionManager().disableAllUIElements();
					GameApp.getInstance().getInteractionManager().disableAllClickables();

					LTEMineAreaController mineAreaController = addMineArea(mineAreaData);

					GameApp.getInstance().getCameraController().prepareTransition();
					GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
						@Override
						public void run() {
							GameApp.getInstance().getCameraController().panTo(mineAreaController.getRenderer().getOffsetX(), 0.2f);

							GameApp.getInstance().getCameraController().unlockCamera();
							GameApp.getInstance().getNavigationManager().setMoveDisabled(false);

							GameApp.getInstance().getInteractionManager().enableAllUIElements();
							GameApp.getInstance().getInteractionManager().enableAllClickables();
						}
					});
				} else {
					LTEMineAreaController mineAreaController = addMineArea(mineAreaData);

					GameApp.getInstance().getCameraController().panTo(mineAreaController.getRenderer().getOffsetX(), 0.2f);
				}
			}
		}

		// Exactly level 12 adds the robot building and opens its panel, after leaving the mine if
		// underground.
		if (lteUserData.level == 12) {
			addRobotBuilding();
			if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
				GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
					@Override
					public void run() {
						robotBuildingController.openRobotPanel();
					}
				});
			} else {
				robotBuildingController.openRobotPanel();
			}
		}
	}

	/**
	 * Only the first mine area being built refreshes the menu buttons.
	 */
	@EventHandler
	public void onLTEMineAreaBuildEvent (LTEMineAreaBuildEvent event) {
		if (event.getMineAreaID().equals(getLteMineAreasData().getFirstArea().getId())) {
			GameApp.getInstance().getMenu().refreshButtons();
		}
	}

	/**
	 * Fires on every level-up dialog close, but acts only at exactly level 6, starting the intro
	 * before initiate.
	 */
	@EventHandler
	public void onLevelUpDialogCloseEvent (LevelUpDialogCloseEvent event) {
		if (GameApp.getInstance().getPlayerData().getLevel() == EVENT_AIRSHIP_ARRIVAL_LEVEL) {
			balloonIntro();
			initiate();
		}
	}

	/**
	 * A first location event with no previous location is ignored.
	 */
	@EventHandler
	public void onLocationChangeEvent (LocationChangeEvent event) {

		if (event.getPrevLocation() == null) return;

		// Entering the outside event location from anywhere but the event mine counts as arriving,
		// which runs the tutorial check and the offline catch-up.
		if (event.getPrevLocation() != NavigationManager.LocationMode.LTE_UNDERGROUND && event.getLocation().equals(NavigationManager.LocationMode.LTE_OUTSIDE)) {
			checkTutorial();
			checkOfflineSimulation();
		}
	}

	/**
	 * With delta 0.016, secondlyAct runs once the accumulator reaches 1.008. The accumulator is
	 * then reset to 0, discarding any overshoot.
	 */
	public void process(float delta) {
		secondlyActValue += delta;

		if(secondlyActValue >= 1f + delta / 2f) {
			secondlyAct();
			secondlyActValue = 0f;
		}

		// Controllers are ticked and lastInGameTime is stamped only while the player is in an
		// event location.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE || GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			if (lteUserData == null) {
				return;
			}
			lteUserData.lastInGameTime = System.currentTimeMillis();

			if (lteRecipeBuildingController != null) {
				lteRecipeBuildingController.process(delta);
			}
			for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
				allMiningBuilding.process(delta);
			}
		}
	}

	/**
	 * Loads all game data for the saved event id, so lteUserData must be set first. It also
	 * rebuilds the unlockables from recipes whose material lacks the invisible tag.
	 */
	public void readData () {

		lteMineAreasData = GameApp.getInstance().getGameData().getLTEMineAreasData(lteUserData.eventId);
		lteMaterialsData = GameApp.getInstance().getGameData().getLTEMaterialsData(lteUserData.eventId);
		lteRecipesData = GameApp.getInstance().getGameData().getLTERecipesData(lteUserData.eventId);
		lteQuestsData = GameApp.getInstance().getGameData().getLTEQuestsData(lteUserData.eventId);
		lteLevelUpRewardData = GameApp.getInstance().getGameData().getLTELevelUpRewardData(lteUserData.eventId);
		lteMastersData = GameApp.getInstance().getGameData().getLTEMastersData(lteUserData.eventId);

		lteUnlockables.clear();
		for (RecipeData rcp : lteRecipesData.getRecipes()) {
			if (rcp.getMaterialData().getTags().contains(ItemTags.unvisibleTag, false)) {
				continue;
			}
			registerUnlockable(rcp);
		}
	}

	/**
	 * Null and already-registered unlockables are ignored, and identity decides duplicates.
	 */
	public void registerUnlockable (IUnlockable unlockable) {
		if (unlockable == null) {
			return;
		}
		if (lteUnlockables.contains(unlockable, false)) {
			return;
		}
		lteUnlockables.add(unlockable);
	}

	/**
	 * Clears the day's progress when a new day begins. Booster timers are removed, recipe data is
	 * recreated, mine areas, buildings and warehouse are wiped, and the end-of-day scene plays
	 * (after leaving the mine if underground). checkLevelUp then calls levelUP, which re-adds the
	 * areas required at the new level.
	 */
	public void resetProgress () {

		GameApp.getInstance().getMenu().getWarehousePage().reinit();
		if (GameApp.getInstance().getTimerManager().contains(lteRecipeBuildingController.getActiveBoosterTimerKey())) {
			GameApp.getInstance().getTimerManager().removeTimer(lteRecipeBuildingController.getActiveBoosterTimerKey());
		}

		lteRecipeBuildingController.recreateData();

		// Adding the negated balance brings coins to 0 through addCoins, so a coins change event
		// still fires.
		addCoins(lteUserData.coins * -1);

		lteUserData.mineAreas.clear();
		lteUserData.recipeState = null;
		lteUserData.miningBuildings.clear();
		lteUserData.warehouseData.reset();

		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
				@Override
				public void run() {
					SceneFactory.create("kansas_end_day").start();
				}
			});
		} else {
			SceneFactory.create("kansas_end_day").start();
		}

		GameApp.getInstance().getBuildingsUiManager().hideLTEUpGroundBuildingsUI();

		// Each area's booster timer is removed before the controller is disposed, so no booster
		// timer outlives the area that owns it.
		for (LTEMineAreaController controller : mineAreaControllersMap.values()) {
			if (GameApp.getInstance().getTimerManager().contains(controller.getActiveBoosterTimerKey())) {
				GameApp.getInstance().getTimerManager().removeTimer(controller.getActiveBoosterTimerKey());
			}
			controller.dispose();
		}
		mineAreaControllersMap.clear();

		GameApp.getInstance().getBuildingsUiManager().removeAllLTEMiningBuildingUI();
		for (LTEMiningBuildingController allMiningBuilding : allMiningBuildings) {
			allMiningBuilding.dispose();
		}
		allMiningBuildings.clear();
		miningBuildingsMap.clear();
		GameApp.getInstance().getHud().setLTEQuestsView();

	}

	/**
	 * Returns the seconds left until start (announced) or until end (ongoing), or 0 before
	 * initiate or while passive. The HUD label is clamped to 0 or more.
	 */
	public long secondlyAct() {
		if(!inited) return 0L;

		long everythingSeconds = 0L;

		if(eventState == EventState.announced) {
			LteEventSchedule.Phase phase = LteEventSchedule.computePhase();
			long secondsToStart = phase.getSecondsUntilSwitch();

			GameApp.getInstance().getDialogManager().getLteStartDialog().showEventStartsIn((int) secondsToStart);
			GameApp.getInstance().getDialogManager().getLteRewardsDialog().removeCountdown((int)secondsToStart);
			if(!balloonIntro) GameApp.getInstance().getCitySim().spawnLTEBalloon().updateCountdown(LocalizationKey.LTE_EVENT_STARTS_IN, secondsToStart);

			everythingSeconds = secondsToStart;
		} else if(eventState == EventState.ongoing) {
			LteEventSchedule.Phase phase = LteEventSchedule.computePhase();
			long secondsToEnd = phase.getSecondsUntilEnd();

			GameApp.getInstance().getDialogManager().getLteStartDialog().showEventStarted((int) secondsToEnd);
			GameApp.getInstance().getDialogManager().getLteRewardsDialog().showCountdown((int)secondsToEnd);
			GameApp.getInstance().getHud().updateLteTimerWidgetTime(secondsToEnd);

			if(!balloonIntro) GameApp.getInstance().getCitySim().spawnLTEBalloon().updateCountdown(LocalizationKey.LTE_OPEN_FOR, secondsToEnd);

			everythingSeconds = secondsToEnd;
		}
		GameApp.getInstance().getHud().updateLteEnterBtnTimeLabel(Math.max(0L, everythingSeconds));
		return everythingSeconds;
	}

	/**
	 * Compares only counts: the offer shows while fewer masters are owned than the event defines.
	 */
	public boolean shouldShowManagersOffer() {
		MasterListData eventMastersData = GameApp.getInstance().getGameData().getLTEMastersData(getEventID());

		Array<?> masters = eventMastersData.getMasters();

		return getMasters().size != masters.size;
	}

	/**
	 * Throws rather than clamping, so callers check canAffordCoins first.
	 */
	public void spendCoins(long amount) {
		if (getCoins() < amount) {
			throw new RuntimeException("Trying to spend more coins then have");
		}
		LTEManager.this.addCoins(amount * -1);
	}

	/**
	 * Restores the outside buildings after a day reset, applying the new day's production speed
	 * and the recipe building's repair look. The tutorial check waits 1.5 s.
	 */
	public void startNewDay () {
		lteBaseBuildingController.resetValues();

		GameApp.getInstance().getBuildingsUiManager().showLTEUpGroundBuildingUI(lteBaseBuildingController.getUi());

		lteRecipeBuildingController.setProductionSpeed();
		GameApp.getInstance().getMenu().getProductionPage().setProductionSpeed();
		GameApp.getInstance().getBuildingsUiManager().showLTEUpGroundBuildingUI(lteRecipeBuildingController.getUi());
		GameApp.getInstance().getGameScreen().getGameRenderer().addLteObject(lteRecipeBuildingController.getRenderer());

		((RecipeBuildingView)lteRecipeBuildingController.getRenderer()).setUnbuilding(lteRecipeBuildingController.isInRepairMode());

		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				checkTutorial();
			}
		}, 1.5f);

		GameApp.getInstance().getNavigationManager().setLteRightLinePosition(lteRecipeBuildingController.getRenderer().getX() + lteRecipeBuildingController.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH / 2);

		GameApp.getInstance().getPedestrianManager().init();
	}

	/**
	 * Coins and materials go to the event's balance and warehouse, while crystals, tokens and
	 * master cards go to the player's main data.
	 */
	public void addBundle(BundleData bld, OriginType originType, String origin) {
		addCoins(bld.getCoins());
		GameApp.getInstance().getPlayerData().addCrystals(bld.getCrystals(), originType, origin);
		GameApp.getInstance().getPlayerData().addTokens(bld.getTokens(), originType, origin);
		for(ObjectMap.Entry<String, Integer> mats : bld.getMaterials()) {
			warehouse.addMaterial(mats.key, mats.value);
		}
		for(ObjectMap.Entry<String, Integer> masters : bld.getMasters()) {
			GameApp.getInstance().getPlayerData().addMasterCard(masters.key, masters.value, originType, origin);
		}
	}

	/**
	 * The only place mine area controllers are registered in mineAreaControllersMap.
	 */
	public void addMineAreaController(LTEMineAreaController controller) {
		mineAreaControllersMap.put(controller.getMineConfigData().getId(), controller);
	}

	/**
	 * Pans to the main base building's horizontal center, then moves the camera to the balloon.
	 * After 4.5 s it restores the camera, movement, input, UI and quest panel, and ends the intro.
	 */
	private void balloonIntroMoveToBaseBuiding() {
		GameApp.getInstance().getCameraController().panThen(GameApp.getInstance().getBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getBaseBuildingController().getRenderer().getWidth2(), new Runnable() {
			@Override
			public void run() {
				Zeppelin balloon = GameApp.getInstance().getCitySim().spawnLTEBalloon();
				GameApp.getInstance().getCameraController().moveTo(balloon.getX(), balloon.getY(), 0.75f, 0.45f);
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						GameApp.getInstance().getCameraController().unlockCamera();
						GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
						GameApp.getInstance().getInteractionManager().enableAllUIElements();
						GameApp.getInstance().getInteractionManager().enableAllClickables();

						GameApp.getInstance().getGameScreen().getUiStage().showUi();
						GameApp.getInstance().getHud().addQuestTopPanelGroup(GameApp.getInstance().getHud().getQuestTopPanelGroup());

						balloonIntro = false;
					}
				}, 4.5f);
			}
		});
	}

	/**
	 * Builds the controller straight from the saved data.
	 */
	private LTEMiningBuildingController initMiningBuilding (MiningBuildingUserData miningBuildingData) {
		return new LTEMiningBuildingController(miningBuildingData);
	}

	//##################################################################################################################
	//################################### GETTERS AND SETTERS ##########################################################
	//##################################################################################################################

	public void addQuestProgress(int questId, long progress) {
		// Replaces the stored progress for the quest rather than adding to it.
		lteUserData.questProgress.put(questId, progress);
	}

	public boolean canAffordCoins(long amount) {
		return getCoins() >= amount;
	}

	/**
	 * Cancels the single shared end task, for example before the end is rescheduled.
	 */
	public void cancelEndEventTask() {
		endEventTask.cancel();
	}

	public void clearQuestsProgressMap() {
		lteUserData.questProgress.clear();
	}

	public void finishEventAndStartRobotMovie() {
		SceneFactory.create("kansas_end_event").start();
	}

	public Array<LTEMiningBuildingController> getAllMiningBuildings() {
		return allMiningBuildings;
	}

	@Override
	public BuildingsData getBuildingsData() {
		return null;
	}

	public long getCoins () {
		return lteUserData.coins;
	}

	/**
	 * Returns the day a level starts, or 0 for levels that don't start a day.
	 */
	public int getDayByLevel(int level) {
		return levelDayMap.get(level, 0);
	}

	public Timer.Task getEndEventTask() {
		return endEventTask;
	}

	public String getEventID () {
		return lteUserData.eventId;
	}
	
	public String getEventName() {
		return eventIdNameMap.get(getEventID(), "");
	}
	
	public EventState getEventState() {
		return eventState;
	}

	public LTEBaseBuildingController getLteBaseBuildingController () {
		return lteBaseBuildingController;
	}

	public EventOfferData getLteLevelUpRewardData () {
		return lteLevelUpRewardData;
	}

	public LevelUpRewardsData getLteLevelUpRewardDataByLevel (int level) {
		return lteLevelUpRewardData.getLevelUpReward(level);
	}

	public MaterialListData getLteMaterialsData () {
		return lteMaterialsData;
	}

	public int getLteMenuButtonsNotifications() {
		return lteUserData.getNotificationCount();
	}

	public MineAreasData getLteMineAreasData () {
		return lteMineAreasData;
	}

	public QuestGroupListData getLteQuestsData () {
		return lteQuestsData;
	}

	public LTERecipeBuildingController getLteRecipeBuildingController () {
		return lteRecipeBuildingController;
	}

	public RecipeListData getLteRecipesData () {
		return lteRecipesData;
	}

	public LTEUserData getLteUserData () {
		return lteUserData;
	}

	@Override
	public MasterData getMasterByID (String masterId) {
		return lteMastersData.getMaster(masterId);
	}

	public LTEMineAreaController getMineAreaControllerByID(String mineId) {
		return mineAreaControllersMap.get(mineId);
	}

	/**
	 * Uses the previous day's key: day 1 asks for key 0 and gets the default 0, while day 2 gets
	 * 1.
	 */
	public float getMiningAreaPrevSpeed () {
		return miningSpeedMap.get(Math.max(0, getDay() - 1), 0);
	}

	/**
	 * Falls back to 1 if the current day has no entry.
	 */
	public float getMiningAreaSpeed () {
		return miningSpeedMap.get(getDay(), 1);
	}

	public LteOfflineSimulator getOfflineSimulator () {
		return offlineSimulator;
	}

	public float getProductionBuildingPrevSpeed () {
		return productionSpeedMap.get(Math.max(0, getDay() - 1), 0);
	}

	public float getProductionBuildingSpeed () {
		return productionSpeedMap.get(getDay(), 1);
	}

	public LteQuestManager getQuestManager() {
		return questManager;
	}

	@Override
	public RecipeData getRecipeById(String recipeId) {
		return getLteRecipesData().getRecipe(recipeId);
	}

	public RobotBuildingController getRobotBuildingController() {
		return robotBuildingController;
	}

	public LTEWarehouse getWarehouse() {
		return warehouse;
	}

	/**
	 * True when the event warehouse holds any material that could be sold.
	 */
	public boolean hasResourcesToSell() {
		// Any single material with a positive count is enough to return true.
		for (ObjectIntMap.Entry<String> material : warehouse.getMaterials()) {
			if (material.value > 0) return true;
		}
		return false;
	}

	/**
	 * True only for levels that start a new day (4 and 8).
	 */
	public boolean isDay(int level) {
		return levelDayMap.containsKey(level);
	}

	@EventHandler
	public void onGameStartEvent(GameStartEvent event) {
	}

	/**
	 * Reuses the one endEventTask instance. libGDX will not schedule a task that is already
	 * scheduled, so a pending end must be cancelled first.
	 */
	public void scheduleEventEnd(long seconds) {
		Timer.instance().scheduleTask(endEventTask, seconds);
	}

	public void setLteMenuButtonsNotifications(int count) {
		lteUserData.setNotifications(count);
	}

	/**
	 * A field initializer, so the task exists as soon as the instance is built, before any call to
	 * scheduleEventEnd. Its run ends the event.
	 */
	private final Timer.Task endEventTask = new Timer.Task() {
		@Override
		public void run() {
			LTEManager.this.endEvent();
		}
	} ;
}

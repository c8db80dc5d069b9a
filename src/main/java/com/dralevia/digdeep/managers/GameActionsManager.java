/*
 * Reacts to game events delivered by the EventManager. When the level changes it calls the
 * platform level hook, adds a CityTaxBuilding at level 5, then unlocks any mine area or
 * above-ground building tied to that level. When the level-up dialog closes it starts the helper
 * hint or scene for the new level, and each finished rewarded video bumps a counter that can fire
 * milestone events. Every unlock records the building in player data, adds its controller to the
 * game screen, moves the navigation right line past it, then leaves any interior location and pans
 * the camera to it after a delay.
 */
package com.dralevia.digdeep.managers;

import building.view.WorldRenderer;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.movie.SceneFactory;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.ControllerFactory;
import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.NewMineUnlockedEvent;
import com.dralevia.digdeep.events.appsflyer.AbstractAQEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.digdeep.events.appsflyer.rv.RV10D0Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV10Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV20D0Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV20Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV30Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV40Event;
import com.dralevia.digdeep.events.appsflyer.rv.RV5Event;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;

import telronor.CityTaxBuilding;

public class GameActionsManager implements IObserver {
	/**
	 * Level whose dialog close shows the detective-master hint; it is checked after the if-else
	 * chain, so the hint can appear alongside whatever that chain chose.
	 */
	private final int masterAssignHintLevel = 3;
	/**
	 * Maps a total rewarded-video watch count to the event class fired when the count equals that
	 * key exactly; counts not in the map, such as 7, fire nothing.
	 */
	private final IntMap<Class<? extends AbstractAQEvent>> rvFinishEventsMap;
	/**
	 * Same lookup, but used only while the first app open is at most one day old, so counts 10 and
	 * 20 can fire both a regular and a first-day event.
	 */
	private final IntMap<Class<? extends AbstractAQEvent>> rvFirstDayFinishEventsMap;

	public GameActionsManager () {
		rvFinishEventsMap = new IntMap<>();
		rvFirstDayFinishEventsMap = new IntMap<>();

		rvFinishEventsMap.put(5, RV5Event.class);
		rvFinishEventsMap.put(10, RV10Event.class);
		rvFinishEventsMap.put(20, RV20Event.class);
		rvFinishEventsMap.put(30, RV30Event.class);
		rvFinishEventsMap.put(40, RV40Event.class);

		rvFirstDayFinishEventsMap.put(10, RV10D0Event.class);
		rvFirstDayFinishEventsMap.put(20, RV20D0Event.class);

		// Registration comes last so both maps are filled before any handler can be called.
		EventManager.getInstance().registerObserver(this);
	}

	/**
	 * If the player is inside the mine or one of the listed buildings, starts leaving it and waits
	 * 1.7 seconds for that transition; otherwise waits 0.01 seconds. Then the camera moves to the
	 * given coordinate, which callers pass as the new building's renderer x.
	 */
	private void checkAndExitCurrentArea (float y) {
		final float delay;
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().exitMineLocation();
			delay = 1.7f;
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
			delay = 1.7f;
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitStationBuilding();
			delay = 1.7f;
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBaseBuilding();
			delay = 1.7f;
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
			delay = 1.7f;
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitDocksBuilding();
			delay = 1.7f;
		} else {
			// No exit transition plays here, so the camera move is only pushed to a later Timer
			// tick.
			delay = 0.01f;
		}

		// wait for the exit transition before moving the camera to the new building
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run () {
				// Any camera motion in progress is halted before the new move starts; the
				// completion Runnable does nothing.
				GameApp.getInstance().getCameraController().stop();
				GameApp.getInstance().getCameraController().moveTo(y, 0f, new Runnable() {
					@Override
					public void run () {
					}
				});
			}
		}, delay);
	}

	/**
	 * Compares the level with each building's unlock level in a fixed order (office, bunker,
	 * station, docks, then the hard-coded 22 for the makery); only the first match unlocks a
	 * building. Each branch calls save and then forceSave after recording the building.
	 */
	private void checkAndUnlockNewBuilding(int level) {
		if (level == GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
			GameApp.getInstance().getPlayerData().addBaseBuilding("office_building");

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			BaseController container = new OfficeBuildingController();
			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			// Puts the right line half a view past the building's right side, e.g. x 1000,
			// getWidth2() 300 and VIEW_WIDTH 800 give 1000 + 300 + 400 = 1700.
			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);
			checkAndExitCurrentArea(container.getRenderer().getX());
		} else if (level == GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getUnlockLevel()) {
			GameApp.getInstance().getPlayerData().addBaseBuilding("bunker_building");
			BaseController container = new BunkerBuildingController();

			// For the bunker the UI is shown before the controller is added to the screen; the
			// makery branch does these in the opposite order.
			GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(container.getUi());

			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);
			checkAndExitCurrentArea(container.getRenderer().getX());
		}  else if (level == GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
			GameApp.getInstance().getPlayerData().addBaseBuilding("station_building");
			BaseController container = new StationBuildingController();

			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);
			checkAndExitCurrentArea(container.getRenderer().getX());
		}  else if (level == GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel()) {
			GameApp.getInstance().getPlayerData().addBaseBuilding("docks_building");
			BaseController container = new DocksBuildingController();

			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);
			checkAndExitCurrentArea(container.getRenderer().getX());
		} else if (level == 22) {
			GameApp.getInstance().getPlayerData().addBaseBuilding("makery_building");
			BaseController container = new MakeryBuildingController();
			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(container.getUi());
			GameApp.getInstance().getSaveManager().save();
			GameApp.getInstance().getSaveManager().forceSave();

			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);
			checkAndExitCurrentArea(container.getRenderer().getX());
		}

	}

	/**
	 * Does nothing if no mine is configured for the level or that mine is already unlocked.
	 * Otherwise it makes the mine current, records it, adds its controller and UI, fires
	 * NewMineUnlockedEvent, and pans to it.
	 */
	private void checkAndUnlockNewMineArea (int level) {
		final MineConfigData mineConfigData = GameApp.getInstance().getGameData().getMineAreaDataByLevel(level);

		if(mineConfigData != null && !GameApp.getInstance().getPlayerData().isMineUnlocked(mineConfigData.getId())) {
			GameApp.getInstance().getPlayerData().setCurrentMineID(mineConfigData.getId());
			GameApp.getInstance().getPlayerData().addBaseBuilding(mineConfigData.getId());

			// Before the tutorial reaches ENTER_MINE, the screen is asked to add the upcoming
			// building once the tutorial is done.
			if (GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.ENTER_MINE.getStep()) {
				GameApp.getInstance().getGameScreen().addUpcomingBuildingToScreenAfterTutorial();
			}

			// The cast below assumes the factory returns a MineAreaController for a mine id; any
			// other controller type throws ClassCastException.
			BaseController container = ControllerFactory.createController(mineConfigData.getId());


			GameApp.getInstance().getGameScreen().addUpGroundController(container);

			GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(container.getUi());
			GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerTopUI(((MineAreaController)container).getTopUi());

			GameApp.getInstance().getNavigationManager().setRightLinePosition(container.getRenderer().getX() + container.getRenderer().getWidth2() + WorldRenderer.VIEW_WIDTH/2);

			// The event carries the new mine id and is fired before the camera pan is scheduled.
			final NewMineUnlockedEvent unlockedEvent = EventManager.getInstance().obtainEvent(NewMineUnlockedEvent.class);
			unlockedEvent.setMineID(mineConfigData.getId());
			EventManager.getInstance().fireEvent(unlockedEvent);
			checkAndExitCurrentArea(container.getRenderer().getX());
		}
	}

	/**
	 * Reads the count after it was increased. For example, a count of 10 within the first day
	 * fires RV10Event and RV10D0Event, after two days only RV10Event, and a count of 15 fires
	 * neither.
	 */
	private void sendRvEvents () {
		int rewardedVideoFinishAmount = GameApp.getInstance().getPlayerData().getVideoAdWatchAmount();
		if (rvFinishEventsMap.containsKey(rewardedVideoFinishAmount)) {
			EventManager.quickFire(rvFinishEventsMap.get(rewardedVideoFinishAmount));
		}

		final long firstOpenTimestamp = GameApp.getInstance().getSaveManager().getFirstOpenTimestamp();
		final long timePastFirstAccess = System.currentTimeMillis() - firstOpenTimestamp;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. The comparison is strict, so
		// exactly one day still counts as the first day.
		if (timePastFirstAccess > 24 * 60 * 60 * 1000) return; // 1 day

		if (rvFirstDayFinishEventsMap.containsKey(rewardedVideoFinishAmount)) {
			EventManager.quickFire(rvFirstDayFinishEventsMap.get(rewardedVideoFinishAmount));
		}
	}

	/**
	 * Reads the level from player data, not from the event, and only the first matching branch
	 * runs. Building unlock levels are checked before the mine lookup, so a mine sharing such a
	 * level gets no enter-mine hint. Past level 3 the fallback gives 4 quests, 9 merchant, 11
	 * scientist, nothing at 6, and the quest panel for any other level.
	 */
	@EventHandler
	public void onLevelUpDialogCloseEvent (LevelUpDialogCloseEvent event) {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		if (level == GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
			GameApp.getInstance().getGameHelperManager().helpWithOfficeBuilding();
		} else if (level == GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getUnlockLevel()) {
			SceneFactory.create("bunker-intro").start();
		} else if (level == 16) {
			// A false result from goUp starts the scene directly, without going through the
			// callback.
			boolean result = GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
				@Override
				public void run () {
					SceneFactory.create("bunker-prophet").start();
				}
			});

			if (!result) {
				SceneFactory.create("bunker-prophet").start();
			}
		} else if (level == GameApp.getInstance().getGameData().getBuildingsData().getStationBuildingUnlockLevel()) {
			GameApp.getInstance().getGameHelperManager().helpWithStationBuilding();
		} else if (level == GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().unlockLevel) {
			GameApp.getInstance().getGameHelperManager().helpWithDocksBuilding();
		} else if (level == 22) {
			GameApp.getInstance().getGameHelperManager().helpWithMakeryBuildingUnlock();
		}  else if (GameApp.getInstance().getGameData().getMineAreaDataByLevel(level) != null) {
			MineConfigData mineConfigData = GameApp.getInstance().getGameData().getMineAreaDataByLevel(level);
			// The enter-mine hint needs the mine already marked unlocked, which
			// checkAndUnlockNewMineArea does when the level changes.
			if (GameApp.getInstance().getPlayerData().isMineUnlocked(mineConfigData.getId())) {
				GameApp.getInstance().getGameHelperManager().helpWithEnterMine(false);
			}
		} else if (level == 5) {
			GameApp.getInstance().getGameHelperManager().helpWithCityTaxBuiling();
		} else if (level > 3) {
			if (GameApp.getInstance().getPlayerData().getLevel() == 4) {
				GameApp.getInstance().getGameHelperManager().helpWithQuestsGo();
			} else if (GameApp.getInstance().getPlayerData().getLevel() == 11) {
				GameApp.getInstance().getGameHelperManager().helpWithScientistManager();
			} else if (level == 9) {
				GameApp.getInstance().getGameHelperManager().helpWithMerchant();
			} else if (level != 6) {
				GameApp.getInstance().getHud().getQuestTopPanelGroup().showQuests();
			}
		}

		// Uses the current mine area's config id, and needs "master_detective" to exist or
		// master.getId() throws NullPointerException.
		if (level == masterAssignHintLevel) {
			final MasterData master = GameApp.getInstance().getGameData().getMasterByID("master_detective");
			GameApp.getInstance().getGameHelperManager().helpWithAssignManagerToMiningBuilding(GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId(),
				1, LocalizationKey.HELPER_MASTER_UNLOCKED, master.getId(), true);
		}
	}

	/**
	 * Uses the level carried by the event. The mine unlock runs before the building unlock, so
	 * when both match one level, two camera pans are scheduled.
	 */
	@EventHandler
	public void onLevelUpEvent (LevelChangeEvent event) {
		GameApp.getInstance().getPlatform().getLevelHook().tryHook(event.getLevel());

		if (event.getLevel() == 5) {
			GameApp.getInstance().getBaseBuildingController().addTelroNor(new CityTaxBuilding());
		}

		checkAndUnlockNewMineArea(event.getLevel());
		checkAndUnlockNewBuilding(event.getLevel());
	}

	@EventHandler
	public void onRewardedVideoFinishEvent (RewardedVideoFinishEvent event) {
		GameApp.getInstance().getPlayerData().increaseVideoAdWatchAmount();
		sendRvEvents();
	}

}

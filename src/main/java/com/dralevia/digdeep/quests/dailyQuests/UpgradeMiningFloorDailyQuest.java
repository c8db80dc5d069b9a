/*
 * Counts each mining building upgrade event as one unit of progress and navigates to the
 * iron_coal_mine_area mine area by calling clicked on its controller. Outside, the click is
 * immediate. From a building, the current location is exited and the click follows 0.5 seconds
 * later through the libGDX Timer. The required upgrade count is the only text argument.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.managers.NavigationManager;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class UpgradeMiningFloorDailyQuest extends AbstractDailyQuest {


	@Override
	public void navigateToSource() {
		super.navigateToSource();

		// Outside needs no exit, so the mine area is opened directly.
		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getGameScreen().getMineAreasControllerByID("iron_coal_mine_area").clicked();
		} else {
			exitCurrentLocation();
			// The controller is looked up inside the task, so the lookup runs after the exit has
			// been requested.
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getInstance().getGameScreen().getMineAreasControllerByID("iron_coal_mine_area").clicked();
				}
			}, 0.5f);
		}

	}

	/**
	 * Covers office, base, station, bunker and docks; underground needs no branch because
	 * isNavigable is false there, and an unlisted mode exits nothing before the delayed click.
	 */
	private void exitCurrentLocation() {
		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBaseBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitStationBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING){
			GameApp.getInstance().getNavigationManager().exitDocksBuilding();
		}
	}

	public UpgradeMiningFloorDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	@Override
	protected Origin getQuestType() {
		return Origin.upgrade_mining_floor;
	}

	@Override
	public Object[] getTextArguments() {
		return new Object[] {getRequiredProgress()};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.UPGRADE_MINING_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND;
	}

	@EventHandler
	public void onBuildingUpgrade(MiningBuildingUpgradeEvent event) {
		// Any MiningBuildingUpgradeEvent adds one, and none of the event's fields are read.
		addProgress(1);
	}
}

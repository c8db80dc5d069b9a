/*
 * Counts each started contract as one unit of progress toward the daily goal and can navigate the
 * player to the station building. From outside, navigation enters the station at once. From any
 * other location it first leaves the current place, then enters the station after a 0.5 second
 * libGDX Timer delay. The required amount is the only text argument.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.StartContractEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.managers.NavigationManager;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class ContractDailyQuest extends AbstractDailyQuest{

	@Override
	public void navigateToSource() {
		super.navigateToSource();

		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getNavigationManager().enterStationBuilding();
		} else {
			// The exit runs now, while the entry is queued on the libGDX Timer and runs 0.5
			// seconds after the exit call.
			exitCurrentLocation();
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getInstance().getNavigationManager().enterStationBuilding();
				}
			}, 0.5f);
		}
	}

	/**
	 * Picks the exit for the current mode; the station building has no branch because isNavigable
	 * is false there, and a mode that matches no branch exits nothing while navigateToSource still
	 * schedules the entry.
	 */
	private void exitCurrentLocation() {
		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().exitMineLocation();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBaseBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
			GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING){
			GameApp.getInstance().getNavigationManager().exitDocksBuilding();
		}
	}

	public ContractDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	@Override
	protected Origin getQuestType() {
		return Origin.contract;
	}

	@Override
	public Object[] getTextArguments() {
		return new Object[] {getRequiredProgress()};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.CONTRACT_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		// Hides navigation only while the player is already inside the station building.
		return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.STATION_BUILDING;
	}

	@EventHandler
	public void onStartContractEvent(StartContractEvent event) {
		// Every StartContractEvent adds exactly one, regardless of its contents.
		addProgress(1);
	}
}

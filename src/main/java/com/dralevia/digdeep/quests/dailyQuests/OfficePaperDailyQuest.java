/*
 * Counts increases in office paper toward a daily goal and navigates the player to the office
 * building. From outside, the office is entered directly. From elsewhere, the current location is
 * exited first and the office is entered 0.5 seconds later through the libGDX Timer. The required
 * amount is the single text argument.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.managers.NavigationManager;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class OfficePaperDailyQuest extends AbstractDailyQuest{


	@Override
	public void navigateToSource() {
		super.navigateToSource();

		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
		} else {
			// Entry is queued on the Timer, so it runs 0.5 seconds after the exit call instead of
			// immediately.
			exitCurrentLocation();
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
				}
			}, 0.5f);
		}
	}

	/**
	 * No office branch is needed because isNavigable is false inside the office; a mode with no
	 * branch exits nothing, yet the delayed entry is still scheduled.
	 */
	private void exitCurrentLocation() {
		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getInstance().getNavigationManager().exitMineLocation();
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

	@EventHandler
	public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
		// Decreases and zero changes are skipped; a change of +3 adds 3.
		if(event.getChangeAmount() > 0) {
			addProgress(event.getChangeAmount());
		}
	}

	public OfficePaperDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	@Override
	protected Origin getQuestType() {
		return Origin.permit_office;
	}

	@Override
	public Object[] getTextArguments() {
		return new Object[] {getRequiredProgress()};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.OFFICE_PAPER_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		// Navigation is offered everywhere except inside the office itself, including outside.
		return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OFFICE_BUILDING;
	}
}

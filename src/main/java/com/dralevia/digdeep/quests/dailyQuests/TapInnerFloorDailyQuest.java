/*
 * Daily quest driven by building tap events, whose navigation first leaves any other location
 * before entering the base. Progress rises by one per qualifying tap through addProgress.
 * Navigation does nothing when the player is already in the base building. The text shows only the
 * required tap count.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.managers.NavigationManager;

import telronor.TelroNor;

import app.locale.LocalizationKey;

import app.context.GameApp;

/**
 * Counts taps on TelroNor instances. Navigation leads to the base building.
 */
public class TapInnerFloorDailyQuest extends AbstractDailyQuest {


	@Override
	public void navigateToSource() {
		super.navigateToSource();

		// Inside the base nothing happens; from outside, the base is entered at once.
		if(GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.BASE_BUILDING) {
			if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
				GameApp.getInstance().getNavigationManager().enterBaseBuilding();
			} else {
				// The exit runs now, and the entry is queued on the libGDX Timer for 0.5 seconds
				// later.
				exitCurrentLocation();
				Timer.instance().scheduleTask(new Timer.Task() {
					@Override
					public void run() {
						GameApp.getInstance().getNavigationManager().enterBaseBuilding();
					}
				}, 0.5f);
			}
		}
	}

	/**
	 * Covers office, base, station, bunker and docks; underground is left out, and isNavigable
	 * returns false there. A mode that matches no branch exits nothing, while the delayed entry is
	 * still scheduled.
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

	@EventHandler
	public void onBuildingTap(BuildingClickedEvent event) {
		// Taps on other buildings add nothing; each matching tap adds one.
		if(event.getBuilding() instanceof TelroNor) {
			addProgress(1);
		}
	}

	public TapInnerFloorDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	@Override
	protected Origin getQuestType() {
		return Origin.tap_inner_floor;
	}

	@Override
	public Object[] getTextArguments() {
		return new Object[] {getRequiredProgress()};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.TAP_ON_INNER_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		// Navigation is hidden only underground; inside the base it is offered, but
		// navigateToSource does nothing there.
		return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND;
	}
}

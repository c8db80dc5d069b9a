/*
 * Counts each pedestrian tax collection as one unit of progress and, when navigated, moves the
 * player up one level with the navigation manager's goUp.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.PedestrianTaxCollectEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.managers.NavigationManager;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class TaxCollectingDailyQuest extends AbstractDailyQuest {

	@Override
	public void navigateToSource() {
		super.navigateToSource();

		// Outside, navigation does nothing, and isNavigable also returns false there.
		if (GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
			exitCurrentLocation();
		}
	}

	public TaxCollectingDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	private void exitCurrentLocation() {
		// Makes a single goUp call per navigation, with no timer or follow-up step.
		GameApp.getInstance().getNavigationManager().goUp();
	}

	@Override
	protected Origin getQuestType() {
		return Origin.city_tax;
	}

	@Override
	public Object[] getTextArguments() {
		return new Object[]{getRequiredProgress()};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.COLLECT_TAX_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE;
	}

	@EventHandler
	public void onPedestrianTaxCollectEvent(PedestrianTaxCollectEvent event) {
		// Every PedestrianTaxCollectEvent adds one, regardless of its contents.
		addProgress(1);
	}
}

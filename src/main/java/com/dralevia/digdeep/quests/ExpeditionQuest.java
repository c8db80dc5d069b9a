/*
 * Quest whose progress counts expedition items gained, up to the "amount" in its custom data. It
 * can also take the player to the expedition building. From outside it enters directly; otherwise
 * it first leaves the mine or base building and enters in a later callback.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.t0;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.ExpeditionItemChangeEvent;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.managers.NavigationManager;

public class ExpeditionQuest extends AbstractQuest {


	public ExpeditionQuest(QuestData questData) {
		super(questData);

		// parse data
		requiredProgress = questData.getCuatomData().F("amount");

	}

	private void exitCurrentLocation() {
		if(GameContext.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameContext.getInstance().getNavigationManager().exitMineLocation();
		} else if(GameContext.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameContext.getInstance().getNavigationManager().exitBaseBuilding();
		}
	}

	@Override
	public boolean isNavigable() {
		// Inside the expedition building there is nowhere left to navigate to.
		return GameContext.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.EXPEDITION_BUILDING;
	}

	@Override
	public void navigateToSource() {
		super.navigateToSource();

		if(GameContext.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameContext.getInstance().getNavigationManager().enterExpeditionBuilding();
		} else {
			exitCurrentLocation();

			// Entering is handed to a callback with 0.5f rather than run right after the exit
			// call. For any mode other than underground or base building, nothing is exited, but
			// the entry is still deferred.
			t0.b().e(new t0.a_2() {
				@Override
				public void run() {
					GameContext.getInstance().getNavigationManager().enterExpeditionBuilding();
				}
			}, 0.5f);
		}
	}

	@EventHandler
	public void onExpeditionItemChange(ExpeditionItemChangeEvent event) {
		// Only gains count: a change of +3 adds 3, while removals and zero changes are ignored.
		if(event.getChangeAmount() > 0) {
			addProgress(event.getChangeAmount());
		}
	}
}

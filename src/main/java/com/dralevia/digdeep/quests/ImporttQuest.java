/*
 * Counts dock contracts started, up to the amount in the quest's custom data. Navigation sends the
 * player into the docks building. If the player is outside, it enters directly; otherwise it first
 * leaves the current location and enters after a short timer delay.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.StartDockContractEvent;
import com.dralevia.digdeep.managers.NavigationManager;

public class ImporttQuest extends GameAbstractQuest {


    public ImporttQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");
    }


    /**
     * Only the five listed modes have an exit call. In any other mode, such as DOCKS_BUILDING or
     * OUTSIDE, the method does nothing.
     */
    private void exitCurrentLocation() {
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterDocksBuilding();
        } else {
            exitCurrentLocation();

            // libGDX Timer runs the entry 0.5 seconds later, giving the exit call time to act
            // before the docks are entered.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterDocksBuilding();
                }
            }, 0.5f);

        }
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public boolean isNavigable() {
        // Navigation is offered from everywhere except inside the docks building itself.
        return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.DOCKS_BUILDING;
    }

    @EventHandler
    public void onStartContractEvent(StartDockContractEvent event) {
        // Every started contract counts one; the event's contents are not checked.
        addProgress(1);
    }
}

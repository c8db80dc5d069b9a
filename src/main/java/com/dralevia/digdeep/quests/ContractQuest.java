/*
 * Counts contract starts toward an "amount" read from custom data, adding one for every
 * start-contract event without looking at which contract it is. Navigation leads to the station
 * building, either directly from outside or after leaving the current location with a half-second
 * delay. The quest reports itself as not navigable while the player is already in the station
 * building.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.StartContractEvent;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;

public class ContractQuest extends GameAbstractQuest {

    public ContractQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");
    }

    /**
     * Exits whatever location the player is in. Station-building and outside modes have no branch
     * here, so nothing changes in them.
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
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterStationBuilding();
        } else {
            // The exit runs first, and entering the station is delayed 0.5 seconds on the libGDX
            // timer so the two transitions are not started in the same call.
            exitCurrentLocation();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterStationBuilding();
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
        // Returns false only in station-building mode, which is the destination itself.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING);
    }

    @EventHandler
    public void onStartContractEvent(StartContractEvent event) {
        // Every start-contract event counts as one, whatever contract it carries.
        addProgress(1);
    }
}

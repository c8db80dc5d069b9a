/*
 * Counts office papers gained, up to the amount in the quest's custom data. OfficePaperChangeEvent
 * supplies the change amounts. Navigation sends the player into the office building: directly from
 * outside, otherwise by leaving the current location and entering after a 0.5 second timer delay.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.managers.NavigationManager;

public class OfficeQuest extends GameAbstractQuest {


    public OfficeQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");
    }


    /**
     * Covers mine, base, station, bunker and docks. In any other mode, such as OFFICE_BUILDING or
     * OUTSIDE, the method does nothing.
     */
    private void exitCurrentLocation() {
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
        } else {
            exitCurrentLocation();

            // The delayed entry lets the exit call run before the office is entered.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);

        }
    }

    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        // Only gains count: a change of +5 adds 5, while a change of -3 or 0 leaves progress
        // untouched, so spending papers never lowers it.
        if (event.getChangeAmount() > 0) {
            addProgress(event.getChangeAmount());
        }
    }

    @Override
    public boolean isNavigable() {
        // Navigation is hidden while the player is already inside the office.
        return GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OFFICE_BUILDING;
    }
}

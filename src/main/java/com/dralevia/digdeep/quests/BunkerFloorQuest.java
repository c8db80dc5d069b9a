/*
 * Completes once the player finishes a given bunker floor, identified by the bunker_id entry of
 * the quest's custom data. init runs checkProgress to catch floors finished before the quest was
 * loaded. The BunkerItemPlaceEvent handler catches the finishing placement as it happens. Both
 * find the floor by scanning the bunker's rooms for that id and compare its position with the
 * player's current floor index and item index. The text arguments and navigation helpers read the
 * same room list.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.BunkerBuildingData;
import com.dralevia.digdeep.data.gamedata.BunkerFloorData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.BunkerItemPlaceEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class BunkerFloorQuest extends GameAbstractQuest {
    private final String bunkerFloorID;

    public BunkerFloorQuest(QuestData data) {
        super(data);
        this.requiredProgress = 1;
        // Read once in the constructor; every lookup below matches rooms by this id.
        bunkerFloorID = getData().getCuatomData().getString("bunker_id");
    }

    private void checkProgress() {

        // Already completed quests skip the check, so it cannot add progress a second time.
        if(isCompleted()) return;

        BunkerFloorData bunkerFloorData = null;
        int indexID = 0;

        BunkerBuildingData bunkerBuildingData = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData();
        for (int i = 0; i < bunkerBuildingData.getRooms().size ; i++) {
            if (bunkerBuildingData.getRooms().get(i).id.equals(bunkerFloorID)) {
                bunkerFloorData = bunkerBuildingData.getRooms().get(i);
                indexID = i;
                break;
            }
        }

        // The player being on a later floor means this floor is done. Otherwise the current
        // floor's itemIndex must reach this floor's item count, for example 4 for a floor with 4
        // items.
        if (GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorIndex() > indexID) {
            addProgress(1);
        } else if (bunkerFloorData != null && GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorData().itemIndex >= bunkerFloorData.items.size) {
            addProgress(1);
        }
    }

    private void exitCurrentLocation() {
        // Handles five location modes; any other mode leaves the location unchanged.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        }
    }

    @EventHandler
    public void bunkerItemPlaceEvent(BunkerItemPlaceEvent bunkerItemPlaceEvent) {
        BunkerFloorData bunkerFloorData = null;
        int indexID = 0;

        BunkerBuildingData bunkerBuildingData = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData();
        for (int i = 0; i < bunkerBuildingData.getRooms().size ; i++) {
            if (bunkerBuildingData.getRooms().get(i).id.equals(bunkerFloorID)) {
                bunkerFloorData = bunkerBuildingData.getRooms().get(i);
                indexID = i;
                break;
            }
        }

        // Counts only while the player is on this floor. The threshold is one lower than in
        // checkProgress, so on a floor with 4 items an itemIndex of 3 already completes the quest.
        if (bunkerFloorData != null && GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorIndex() == indexID && GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorData().itemIndex >= bunkerFloorData.items.size - 1) {
            addProgress(1);
        }
    }




    @Override
    public Object[] getQuestLongArgs(){

        // Falls back to LocalizationKey.EMPTY when no room has the id.
        LocalizationKey bunkerFloor = LocalizationKey.EMPTY;
        for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; i++) {
            if (GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(i).id.equals(bunkerFloorID)) {
                bunkerFloor = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(i).getFloorTitleKey();
                break;
            }
        }

        return new Object[]{bunkerFloor};
    }

    @Override
    public Object[] getQuestShortArgs() {
        // The short and long texts take the same single argument, the floor title key.
        LocalizationKey bunkerFloor = LocalizationKey.EMPTY;
        for (int i = 0; i < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; i++) {
            if (GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(i).id.equals(bunkerFloorID)) {
                bunkerFloor = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(i).getFloorTitleKey();
                break;
            }
        }

        return new Object[]{bunkerFloor};
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so the widgets are set before addProgress updates them.
        checkProgress();
    }

    @Override
    public void navigateToSource(){
        super.navigateToSource();
        // From OUTSIDE the bunker is entered at once. From anywhere else the current location is
        // left first, and the entry is scheduled 0.5 seconds later on the libGDX Timer.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterBunkerBuildingAndScrollToCurrentFloor();
        } else {
            exitCurrentLocation();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterBunkerBuildingAndScrollToCurrentFloor();
                }
            }, 0.5f);

        }
    }

    @Override
    public boolean isNavigable() {
        // Hidden while already inside the bunker, a mode for which exitCurrentLocation has no
        // branch.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING);
    }

}

/*
 * Completes once the player places a given bunker item, named by the item entry of the quest's
 * custom data. init runs checkProgress, which works out from the player's floor and item indices
 * whether the item was placed earlier. The BunkerItemPlaceEvent handler completes the quest when a
 * placement with that item id arrives. Lookups scan every room's item list for the first item with
 * that id and use that room's id and position.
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
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;

public class BunkerItemQuest extends GameAbstractQuest {
    private final String itemID;

    public BunkerItemQuest(QuestData data) {
        super(data);
        this.requiredProgress = 1;
        itemID = getData().getCuatomData().getString("item");
    }

    private void checkProgress() {

        if(isCompleted()) return;

        BunkerFloorData bunkerFloorData = null;
        int indexID = 0;
        // indexItem is the item's position within its room, and it is compared against the current
        // floor's itemIndex.
        int indexItem = 0;

        BunkerBuildingData bunkerBuildingData = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData();

        // The labeled break stops both loops at the first match, so a duplicate item id on a later
        // floor is ignored.
        find_loop:
        for (int j = 0; j < bunkerBuildingData.getRooms().size; j++) {
            for (int k = 0; k < bunkerBuildingData.getRooms().get(j).items.size; k++) {
                if (bunkerBuildingData.getRooms().get(j).items.get(k).id.equals(itemID)) {
                    bunkerFloorData = bunkerBuildingData.getRooms().get(j);
                    indexID = j;
                    indexItem = k;
                    break find_loop;
                }
            }
        }

        // Placement is inferred from position. For the item at index 2 on floor 1, the quest
        // completes when the current floor is 2 or higher, or when it is floor 1 with an itemIndex
        // of 3 or more.
        if (GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorIndex() > indexID) {
            addProgress(1);
        } else if (bunkerFloorData != null && GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorIndex() == indexID
                && GameApp.getInstance().getPlayerData().getBunkerUserData().getCurrentFloorData().itemIndex > indexItem) {
            addProgress(1);
        }
    }

    private void exitCurrentLocation() {
        // Exits from five location modes; any other mode is left as it is.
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
        // Any placement with this item id completes the quest, whatever floor it happens on.
        if (bunkerItemPlaceEvent.getItemID().equals(itemID)) {
            addProgress(1);
        }
    }



    @Override
    public Object[] getQuestLongArgs(){

        LocalizationKey key = LocalizationKey.EMPTY;
        String roomId = "";

        find_loop:
        for (int j = 0; j < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; j++) {
            for (BunkerFloorData.BunkerFloorItemData item : GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(j).items) {
                if (item.id.equals(itemID)) {
                    key = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(j).getFloorTitleKey();
                    roomId = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(j).id;
                    break find_loop;
                }
            }
        }

        // The material key is built as roomId + "_" + itemID, using the first room that holds the
        // item.
        LocalizationKey itemNameKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, roomId + "_" + itemID);

        // The long text gets the item name first and the floor title second.
        return new Object[]{itemNameKey, key};
    }

    @Override
    public Object[] getQuestShortArgs() {

        String roomId = "";

        find_loop:
        for (int j = 0; j < GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().size; j++) {
            for (BunkerFloorData.BunkerFloorItemData item : GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(j).items) {
                if (item.id.equals(itemID)) {
                    roomId = GameApp.getInstance().getGameData().getBuildingsData().getBunkerBuildingData().getRooms().get(j).id;
                    break find_loop;
                }
            }
        }

        LocalizationKey itemNameKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, roomId + "_" + itemID);

        // The short text gets only the item name.
        return new Object[]{itemNameKey};
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so the widgets are attached before checkProgress can call
        // addProgress.
        checkProgress();
    }

    @Override
    public void navigateToSource(){
        super.navigateToSource();
        // From OUTSIDE the bunker is entered directly. From anywhere else the current location is
        // exited, and the entry follows 0.5 seconds later through the libGDX Timer task.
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
        // Navigation is offered everywhere except inside the bunker itself.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING);
    }

}

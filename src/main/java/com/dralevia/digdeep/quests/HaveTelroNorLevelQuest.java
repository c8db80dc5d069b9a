/*
 * Completes when one building, named by "buildingID", reaches a configured level, with required
 * progress of one. The level is stored minus one and compared with the building's stored level,
 * both when init reads player data and when an upgrade event for the same building arrives.
 * Navigation leads into the base building and moves to that building's floor, leaving any other
 * location first with a half-second delay. The text arguments show the configured level and a
 * research title key built from the id with "_building" removed.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class HaveTelroNorLevelQuest extends GameAbstractQuest {
    private final int level;
    private final String buildingID;

    public HaveTelroNorLevelQuest(QuestData data) {
        super(data);
        // Stored minus one, so a configured level of 3 becomes 2 and any building whose stored
        // level is 2 or more qualifies. The text arguments add the one back.
        level = data.getCuatomData().getInt("level") - 1;
        buildingID = data.getCuatomData().getString("buildingID");
        requiredProgress = 1;
    }

    private void checkAndSetProgress() {
        if(!isCompleted()) {
            TelroNorUserData telroNorUserData = GameApp.getInstance().getPlayerData().getTelroNorUserData(buildingID);
            // Null user data leaves progress unchanged.
            if(telroNorUserData != null && telroNorUserData.getLevel() >= level) {
                addProgress(1);
            }
        }
    }

    /**
     * Exits the current location. Base-building and outside modes have no branch here, and
     * navigateToSource handles both of them before this is reached.
     */
    private void exitCurrentLocation() {
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        // String.replace removes every occurrence of "_building" from the id before the research
        // title lookup.
        return new Object[]{level + 1, LocalizationKey.lookup(KeyPrefix.RESEARCH, buildingID.replace("_building", ""), TextVariant.TITLE)};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{level + 1, LocalizationKey.lookup(KeyPrefix.RESEARCH, buildingID.replace("_building", ""), TextVariant.TITLE)};
    }

    @Override
    public void init() {
        super.init();
        checkAndSetProgress();
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        // Already in the base building, nothing happens; isNavigable also returns false in this
        // mode.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {

        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // The floor move runs inside the enter callback, after the base building has been
            // entered.
            GameApp.getInstance().getNavigationManager().enterBaseBuilding(new Runnable() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().moveToBaseBuildingFloor(GameApp.getInstance().getBaseBuildingController().getTelroNorFloorByID(buildingID));
                }
            });
        } else {
            exitCurrentLocation();
            // Re-entering is delayed 0.5 seconds after the exit call, with the same floor move in
            // the callback.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterBaseBuilding(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getNavigationManager().moveToBaseBuildingFloor(GameApp.getInstance().getBaseBuildingController().getTelroNorFloorByID(buildingID));
                        }
                    });
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onTelroNorUpgradeEvent(TelroNorUpgradeEvent event) {
        // Events for other buildings, or for levels below the stored target, are ignored.
        if(event.getBuildingID().equals(buildingID) && event.getLevel() >= level) {
            addProgress(1);
        }
    }

    @Override
    public boolean isNavigable() {
        // Returns false only inside the base building.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING);
    }
}

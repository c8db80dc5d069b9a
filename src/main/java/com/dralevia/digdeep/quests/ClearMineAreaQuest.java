/*
 * Tracks a quest met by deploying mining buildings in one mine, named by the "mineId" custom
 * field, and guides the player there. Progress starts from the stored value and, while the quest
 * is open, init resets it to the number of mining buildings the manager reports for that mine.
 * After that, each deploy-end event for the same mine adds one. Navigation depends on the location
 * mode: inside the target mine it stays put, from outside it enters, and from anywhere else it
 * leaves first and enters half a second later. The long text arguments carry the mine's one-based
 * position in the game data's mine list.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;

public class ClearMineAreaQuest extends GameAbstractQuest {
    private String mineId;

    public ClearMineAreaQuest(QuestData data) {
        super(data);
        // The mine id is read once here, and every later check compares it by string equality.
        mineId = getData().getCuatomData().getString("mineId");
        // The target is fixed at six and does not read any amount from custom data.
        requiredProgress = 6L; // 6 cleans

    }

    /**
     * Leaves the player's current location so that the mine can be entered next. Underground in a
     * different mine exits that mine, and underground in the target mine does nothing. Outside
     * mode matches no branch.
     */
    private void exitCurrentLocation() {
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            if(!GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineId)) {
                GameApp.getInstance().getNavigationManager().exitMineLocation();
            }
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }
    /**
     * Returns the one-based position of the mine in the mine list, or -1 if the id is absent. The
     * count rises before the comparison, so the first entry gives 1 and the third gives 3.
     */
    private int getAreaOrdinal() {
        int count = 0;
        for(MineConfigData data : GameApp.getInstance().getGameData().getMineAreasList()) {
            count++;
            if(data.getId().equals(mineId)) {
                return count;
            }
        }
        return -1;
    }

    @Override
    public void init() {
        super.init();
        // While the quest is open, its progress mirrors the number of mining buildings deployed in
        // this mine. A completed quest keeps its stored progress.
        if(!isCompleted()) {
            // progress is used to keep track conveniently
            setProgress(GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineId).size);
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        // When the player is already in the target mine, navigation skips the travel step and only
        // scrolls down and shakes the build widget's deploy button.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineId)) {
            GameApp.getInstance().getNavigationManager().mineMoveToBottom();
            GameApp.getInstance().getHud().getBuildMiningBuildingWidget().shakeDeployButton();

        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterMine();

        } else {
            // Entering is deferred by 0.5 seconds on the libGDX timer, so it starts after the exit
            // call rather than inside the same call.
            exitCurrentLocation();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    enterMine();
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onMiningBuildingDeployEndEvent(MiningBuildingDeployEndEvent event) {
        // Deploys in other mines are ignored, and each matching event adds exactly one.
        if(event.getMineId().equals(mineId)) {
            addProgress(1);
        }
    }

    /**
     * Enters the base mine location. Once its callback runs, it gives the same bottom scroll and
     * deploy-button shake as the already-in-mine case.
     */
    private void enterMine() {
        GameApp.getInstance().getNavigationManager().enterBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getNavigationManager().mineMoveToBottom();
                GameApp.getInstance().getHud().getBuildMiningBuildingWidget().shakeDeployButton();
            }
        });
    }

    @Override
    public Object[] getQuestLongArgs() {
        // The ordinal is computed on each call from the current mine list, so it is -1 if the id
        // is not listed.
        return new Object[]{getAreaOrdinal()};
    }

    @Override
    public boolean isNavigable() {
        // Always navigable, because navigateToSource has a route from every location mode.
        return true;
    }
}

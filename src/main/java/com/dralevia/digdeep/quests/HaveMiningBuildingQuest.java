/*
 * Tracks how many mining buildings stand in one mine, toward a target amount read from the quest's
 * custom data. The constructor reads the target and the mine id. init() raises progress to the
 * number of buildings already present. Each deploy-end event for that mine then adds one.
 * navigateToSource() takes the player to the bottom of the base mine and shakes the deploy button.
 * The long quest text gets the target and the mine's 1-based position in the area list.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.managers.NavigationManager;

public class HaveMiningBuildingQuest extends GameAbstractQuest {

    /**
     * Compared against event mine ids, the mining buildings lookup and the current mine area's
     * config id.
     */
    private String mineID;

    public HaveMiningBuildingQuest(QuestData data) {
        super(data);
        requiredProgress = data.getCuatomData().getInt("amount");

        mineID = data.getCuatomData().getString("mineID");
    }

    // 1-based position of the quest's mine in the mine area list, or -1 if not found
    private int getAreaOrdinal() {
        int position = 0;
        for(MineConfigData configData : GameApp.getInstance().getGameData().getMineAreasList()) {
            // Incrementing before the comparison makes the first area 1: a mine third in the list
            // returns 3, and a mine not in the list falls through to -1.
            position++;
            if(configData.getId().equals(mineID)) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {
                requiredProgress,
                getAreaOrdinal()
        };
    }

    @Override
    public void init() {
        super.init();

        if(!isCompleted()) {
            // Progress is only ever raised to match: with 2 recorded and 3 buildings it adds 1,
            // with 4 recorded and 3 buildings it adds nothing.
            int buildingCount = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineID).size;
            if(progress < buildingCount) {
                addProgress(buildingCount - progress);
            }
        }
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        // Only the player already underground in this mine acts at once. Outside, the player first
        // enters the base mine. Any other mode, including underground in a different mine, goes up
        // first. The callbacks make the move and the shake wait until each navigation step has
        // run.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND
                && GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineID)) {
            GameApp.getInstance().getNavigationManager().mineMoveToBottom();
            GameApp.getInstance().getHud().getBuildMiningBuildingWidget().shakeDeployButton();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterBaseMineLocation(new Runnable() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().mineMoveToBottom();
                    GameApp.getInstance().getHud().getBuildMiningBuildingWidget().shakeDeployButton();
                }
            });
        } else {
            GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterBaseMineLocation(new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getNavigationManager().mineMoveToBottom();
                            GameApp.getInstance().getHud().getBuildMiningBuildingWidget().shakeDeployButton();
                        }
                    });
                }
            });
        }


    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
        String _mineID = event.getMineId();
        // Deploys in other mines do not count; each matching event adds exactly one.
        if(_mineID.equals(mineID)) {
            addProgress(1);
        }
    }
}

/*
 * Quest that counts mining buildings deployed in one mine, named by "mineID" in custom data, up to
 * an "amount" target. init catches up with buildings that already exist, and each later
 * MiningBuildingDeployEndEvent for that mine adds one. Navigation is offered only once the mine is
 * built, and then moves the player into that mine and shakes the deploy button, leaving a
 * different mine first when needed.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;

public class LTEHaveMiningBuildingQuest extends LTEAbstractQuest {

    private String mineID;

    public LTEHaveMiningBuildingQuest(QuestData questData) {
        super(questData);
        requiredProgress = questData.getCuatomData().getLong("amount");
        mineID = questData.getCuatomData().getString("mineID");
    }

    private int getAreaOrdinal() {
        return GameApp.getInstance().getGameData().getLTEMineAreasData(GameApp.getInstance().getLteManager().getEventID()).getArea(mineID).getOrdinal();
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress, getAreaOrdinal()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{requiredProgress};
    }

    @Override
    public void init() {
        super.init();
        if(!isCompleted()){
            // catch up with buildings that already exist in this mine
            int count = GameApp.getInstance().getLteManager().getMiningBuildingsByMine(mineID).size;
            // Adds only the gap, and only when saved progress is behind: progress 1 with 3
            // buildings adds 2, while progress 3 or more adds nothing. Going through addProgress
            // also saves the total and may fire the first-progress event.
            if(progress < count){
                long missed = count - progress;
                addProgress(missed);
            }

        }

    }

    @Override
    public boolean isNavigable() {
        // Returns false when no controller exists for the mine or it is not built yet; only a
        // built mine is navigable.
        LTEMineAreaController mineAreaControllerByID = GameApp.getInstance().getLteManager().getMineAreaControllerByID(mineID);
        if(mineAreaControllerByID == null){
            return false;
        }else{
            if(!mineAreaControllerByID.isBuild()){
                return false;
            }
        }

        return true;
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();

        // Outside, the player is taken straight into the mine; underground, the current mine
        // decides whether to stay or exit first; in any other location mode nothing happens after
        // super.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            enterMine();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            // Already in the target mine, so the view only scrolls to the bottom and the deploy
            // button shakes, with no location change.
            if (GameApp.getInstance().getLteMineAreaController().getMineConfigData().getId().equals(mineID)) {
                GameApp.getInstance().getNavigationManager().lteMineMoveToBottom();
                GameApp.getInstance().getHud().getBuildLTEMiningBuildingWidget().shakeDeployButton();
            } else {
                // enterMine runs from the exit callback, so the player enters the mine only after
                // leaving the current one.
                GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
                    @Override
                    public void run() {
                        enterMine();
                    }
                });
            }
        }
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event){
        // Deployments in other mines are ignored.
        if(event.getMineId().equals(mineID)){
            addProgress(1);
        }
    }



    private void enterMine() {
        GameApp.getInstance().getNavigationManager().enterLTEBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                // Runs only after the enter transition completes, so the deploy button shakes
                // inside the mine.
                GameApp.getInstance().getNavigationManager().lteMineMoveToBottom();
                GameApp.getInstance().getHud().getBuildLTEMiningBuildingWidget().shakeDeployButton();
            }
        });
    }
}

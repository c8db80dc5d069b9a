/*
 * Counts mining buildings across all mines that reach a required level, measured against a
 * required "amount". Progress is recomputed at init and after every mining building upgrade event,
 * by resetting to zero and adding one per qualifying building. Navigation clicks a fixed mine area
 * controller, either directly from outside or, from elsewhere, after locking input, going up, and
 * restoring input half a second after the move ends.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;

public class HaveMiningBuildingAmountLevelQuest extends GameAbstractQuest {
    private final int level;

    public HaveMiningBuildingAmountLevelQuest(QuestData data) {
        super(data);
        level = data.getCuatomData().getInt("level");
        requiredProgress = data.getCuatomData().getInt("amount");
    }

    /**
     * Adds one to the stored building level before comparing it with the configured level. For
     * example, a configured level of 3 counts buildings whose stored level is 2 or more. Counting
     * stops once the quest completes. Progress is zeroed through the field rather than
     * setProgress, so player data is updated only by the addProgress calls that follow.
     */
    private void checkAndSetProgress() {
        if(!isCompleted()) {
            progress = 0;
            for (MiningBuildingUserData miningBuildingUserData : GameApp.getInstance().getPlayerData().getAllMiningBuildings()) {
                if (miningBuildingUserData.getLevel() + 1 >= level && !isCompleted()) {
                    addProgress(1);
                }
            }
        }
    }
    @Override
    public Object[] getQuestLongArgs() {
        // Only the level goes to the text, not the required amount.
        return new Object[]{level};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{level};
    }

    @Override
    public void init() {
        super.init();
        checkAndSetProgress();
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getGameScreen().getMineAreasControllerByID("iron_coal_mine_area").clicked();
        } else {
            // Clicks, clickables, UI elements and camera moves are all disabled before goUp, and
            // each one is re-enabled in the delayed task, so the player cannot interact during the
            // transition.
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getInteractionManager().disableAllClickables();
            GameApp.getInstance().getInteractionManager().disableClick();
            GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

            GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    // Re-enabling and the area click wait 0.5 seconds after the goUp callback.
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getInteractionManager().enableAllClickables();
                            GameApp.getInstance().getInteractionManager().enableAllUIElements();
                            GameApp.getInstance().getInteractionManager().enableClick();
                            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                            GameApp.getInstance().getGameScreen().getMineAreasControllerByID("iron_coal_mine_area").clicked();
                        }
                    }, 0.5f);
                }
            });
        }
    }

    @Override
    public boolean isNavigable() {
        // Returns false only while underground.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND);
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        // The event's contents are not read; every upgrade triggers a full recount.
        checkAndSetProgress();
    }

}

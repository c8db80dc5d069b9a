/*
 * Guides the player to one mining building segment so that a manager can be assigned there.
 * execute locks the camera, movement and input, then reaches the target mine. If already
 * underground in that mine it scrolls to the segment; from outside it enters the mine; otherwise
 * it first leaves the current location and then enters. Once there, showHelperGuy enables the
 * building's master panel and shows the hint. A master-assigned event ends the helper, with a
 * short effect for segment 1 of "iron_coal_mine_area".
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.MasterAssignToMineEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class AssignManagerToMiningBuildingHelper extends AbstractGameHelper {

    private String mineID;
    /**
     * Master ID used only for the hint title; null gives an empty title.
     */
    private String id;
    private int segmentIndex;
    private LocalizationKey text;
    private boolean showTooltipOnAssign;

    public AssignManagerToMiningBuildingHelper() {

    }

    /**
     * Makes the target mine current before navigating, so enterBaseMineLocation enters that mine;
     * the hint is shown from its completion callback.
     */
    private void enterMine() {
        MineAreaController mineAreaController = GameApp.getInstance().getGameScreen().getMineAreasControllerByID(mineID);
        GameApp.getInstance().setCurrentMineArea(mineAreaController);

        GameApp.getInstance().getNavigationManager().enterBaseMineLocation(new Runnable() {
            @Override
            public void run() {
                showHelperGuy();
            }
        });
    }

    /**
     * Each branch passes the callback to the exit call that matches the current location mode.
     * When already underground in the target mine nothing happens, but execute handles that case
     * before it calls this method.
     */
    private void exitCurrentLocation(Runnable runnable) {
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            if (!GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineID)) {
                GameApp.getInstance().getNavigationManager().exitMineLocation(runnable);
            }
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding(runnable);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding(runnable);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding(runnable);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding(runnable);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding(runnable);
        }

    }

    private void showHelperGuy() {
        // Looks up the controller for the stored mine and segment. Its UI is cast to
        // MiningBuildingPanel, so the segment must hold a mining building.
        BaseController baseController = GameApp.getInstance().getMiningBuildingsManager().findBySegment(mineID, segmentIndex);
        MiningBuildingPanel panel = (MiningBuildingPanel) baseController.getUi();

        Actor masterPanel = panel.getMasterPanel();

        GameApp.getInstance().getInteractionManager().enableUIElement(masterPanel);

        Vector2 masterPanelPos = masterPanel.localToStageCoordinates(new Vector2(0, 0));
        // Without an ID the title stays EMPTY; with one it is the MASTER title text for that ID.
        LocalizationKey title = LocalizationKey.EMPTY;
        if (this.id != null) {
            title = LocalizationKey.lookup(KeyPrefix.MASTER, this.id, TextVariant.TITLE);
        }
        // The hint is anchored at the top centre of the master panel; a panel at (40, 500) of size
        // 200×120 gives (140, 620).
        GameApp.getInstance().getGameHelperManager().showHelper(text, masterPanelPos.x + masterPanel.getWidth() / 2f, masterPanelPos.y + masterPanel.getHeight(), Align.top, Align.left, title);
    }

    @Override
    public void dispose() {
        // Base cleanup runs first, then the camera, movement and input are restored.
        super.dispose();

        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        // Below level 7 the quest flow continues: level 3 starts the quests-go helper, while the
        // other levels below 7 queue a quest refresh on the top quest panel. Level 7 and above do
        // nothing more.
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {

            if(GameApp.getInstance().getPlayerData().getLevel()==3){
                GameApp.getInstance().getGameHelperManager().helpWithQuestsGo();
            }else {
                GameApp.getInstance().getHud().getQuestTopPanelGroup().setPendingAction(GameApp.getInstance().getHud().getQuestTopPanelGroup()::refreshQuests);
            }
        }
    }

    /**
     * The three-argument form leaves id untouched, so a fresh helper shows an empty title;
     * otherwise it matches the four-argument form.
     */
    public void execute(String mineID, int segmentIndex, LocalizationKey text) {
        super.execute();

        this.mineID = mineID;
        this.segmentIndex = segmentIndex;
        this.text = text;

        GameApp.getInstance().getCameraController().lockCamera();

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // Already in the target mine: scroll to the segment and show the hint one second later,
        // not right after the move request.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineID)) {
            GameApp.getInstance().getNavigationManager().moveToSegment(segmentIndex);

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    showHelperGuy();
                }
            }, 1);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // From outside, the target mine is entered directly.
            enterMine();
        } else {
            // In a building or another mine: leave first, then enter the target mine from the exit
            // callback.
            exitCurrentLocation(new Runnable() {
                @Override
                public void run() {
                    enterMine();
                }
            });
        }
    }

    @EventHandler
    public void onMasterAssignToMineEvent(MasterAssignToMineEvent event) {

        // The event's mine and segment only locate the controller; the special case checks this
        // helper's own segment and mine.
        BaseController controller = GameApp.getInstance().getMiningBuildingsManager().findBySegment(event.getMineId(), event.getSegmentIndex());
        // Special case: hide the hint, play the pack-open effect centred on the progress widget
        // and dispose after 1.5 s. If enabled, the segment tooltip shows at 0.5 s, before that
        // dispose.
        if (controller != null && this.segmentIndex == 1 && this.mineID.equals("iron_coal_mine_area")) {
            GameApp.getInstance().getGameHelperManager().hideHelper();
            MiningBuildingPanel panel = (MiningBuildingPanel) controller.getUi();
            GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-pack-open", panel.getProgressWidget(), panel.getProgressWidget().getWidth() / 2f, panel.getProgressWidget().getHeight() / 2f);

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    dispose();
                }
            }, 1.5f);

            if (showTooltipOnAssign) {
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        panel.getSegmentSelector().showTooltip();
                    }
                }, 0.5f);
            }

            return;
        }

        // Any other assignment, or a missing controller, ends the helper at once.
        GameApp.getInstance().getGameHelperManager().hideHelper();

        this.dispose();
    }

    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {

        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            // Opening the assign dialog removes the hint and disables every UI element, so only
            // the code below can re-enable one.
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getGameHelperManager().hideHelper();
            // At level 3 the first assign button becomes the only enabled element and gets the
            // tap-to-assign hint at its right edge; other levels get no pointer.
            if (GameApp.getInstance().getPlayerData().getLevel() ==3 ){
                ManagerAssignDialog managerAssignDialog = (ManagerAssignDialog) event.getBaseDialog();
                final Actor assignButton = managerAssignDialog.getFirstAssignButton();

                if (assignButton == null) {
                    return;
                }

                GameApp.getInstance().getInteractionManager().enableUIElement(assignButton);

                Vector2 topPos = assignButton.localToStageCoordinates(new Vector2(0, 0));
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.TAP_TO_ASSIGN, topPos.x + assignButton.getWidth(), topPos.y + assignButton.getHeight() / 2f, Align.right, Align.right);
            }
        }
    }

    /**
     * Stores id before registering so that showHelperGuy can build the master title; the rest
     * matches the three-argument execute.
     */
    public void execute(String mineID, int segmentIndex, LocalizationKey text, String id) {
        this.id = id;

        super.execute();

        this.mineID = mineID;
        this.segmentIndex = segmentIndex;
        this.text = text;

        GameApp.getInstance().getCameraController().lockCamera();

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND && GameApp.getInstance().getCurrentMineArea().getMineConfigData().getId().equals(mineID)) {
            GameApp.getInstance().getNavigationManager().moveToSegment(segmentIndex);

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    showHelperGuy();
                }
            }, 1);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterMine();
        } else {
            exitCurrentLocation(new Runnable() {
                @Override
                public void run() {
                    enterMine();
                }
            });
        }
    }

    /**
     * Chooses whether the segment selector tooltip appears in the special-case branch of
     * onMasterAssignToMineEvent.
     */
    public void setShowInfoTooltip(boolean showTooltip) {
        this.showTooltipOnAssign = showTooltip;
    }
}

/*
 * Guides the player through assigning an already hired manager to the smelting building while the
 * rest of the game is locked. execute(String) stores the manager ID, locks camera, movement, UI
 * and clickables, and after 2.5 seconds points at the smelting tab. The event handlers then move
 * the guide on: when the smelting production page shows, the pointer moves to the first slot's
 * manager slot. When the manager assign dialog opens, it moves to that manager's assign button,
 * and closing that dialog ends the guide. dispose lifts every lock and hides the pointer.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.menu.pages.SmeltingProductionPage;

import app.context.GameApp;

import app.locale.LocalizationKey;

public class AssignManagerToSmeltingHelper extends AbstractGameHelper {

    /**
     * Read by the dialog-open handler to find this manager's button, so it only holds a value
     * after execute has run.
     */
    private String managerID;

    @Override
    public void dispose() {

        GameApp.getInstance().getCameraController().enableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    public void execute(String managerID) {
        super.execute();

        this.managerID = managerID;

        boolean hired = GameApp.getInstance().getPlayerData().isMasterUnlocked(managerID);

        // A manager that is not unlocked ends the guide before any lock is taken.
        if (!hired) {
            this.dispose();
            return;
        }

        GameApp.getInstance().getCameraController().disableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // The libGDX Timer runs this task once, 2.5 seconds later.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                helpWithOpenSmeltingTab();
            }
        }, 2.5f);

    }

    /**
     * Only the tab button is enabled. The pointer sits at its right edge, halfway up, e.g. a 120
     * by 80 tab at stage (0, 200) gives (120, 240).
     */
    private void helpWithOpenSmeltingTab() {
        Actor tabButton = GameApp.getInstance().getMainMenu().getSmeltingTab();
        GameApp.getInstance().getInteractionManager().enableUIElement(tabButton);
        Vector2 stageCoordinates = tabButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_HOPAR_TEXT_1, stageCoordinates.x + tabButton.getWidth(), stageCoordinates.y + tabButton.getHeight()/2f, Align.right, Align.right);
    }


    @EventHandler
    public void onAssignManagerDialogOpen(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {

            Actor assignButton = GameApp.getInstance().getDialogManager().getManagerAssignDialog().getAssignButton(managerID);
            // Without an assign button for this manager the guide cannot go on, so it ends.
            if (assignButton == null) {
                this.dispose();
                return;
            }
            GameApp.getInstance().getInteractionManager().enableUIElement(assignButton);

            Vector2 stageCoordinates = assignButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_HOPAR_TEXT_3,  stageCoordinates.x + assignButton.getWidth(), stageCoordinates.y + assignButton.getHeight()/2f, Align.right, Align.right);

        }
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof SmeltingProductionPage) {
            MenuTab tab = GameApp.getInstance().getMainMenu().getSmeltingTab();
            // The tab is disabled so it is not tapped again. Layout runs before the slot's stage
            // position is read, so the pointer uses current positions.
            GameApp.getInstance().getInteractionManager().disableUIElement(tab);

            Actor innerTable = GameApp.getInstance().getSmeltingBuildingController().getProductionPage().getFirstSlot().getManagerSlot();
            GameApp.getInstance().getInteractionManager().enableUIElement(innerTable);
            GameApp.getInstance().getMainMenu().layout();

            Vector2 stageCoordinates = innerTable.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_HOPAR_TEXT_2, stageCoordinates.x + innerTable.getWidth()/2f, stageCoordinates.y, Align.bottom, Align.right);

        }
    }

    /**
     * Closing the assign dialog ends the guide whether or not the manager was assigned.
     */
    @EventHandler
    public void onAssignManagerDialogOpen(DialogCloseEvent event) {
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            this.dispose();
        }
    }

}

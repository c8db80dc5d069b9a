/*
 * Walks the player through assigning a given manager to crafting. execute(managerID) registers the
 * helper and stops at once if that master is not unlocked. Otherwise it freezes the camera,
 * movement and input, and after 2.5 seconds points at the smelting tab. Showing the crafting
 * production page moves the pointer to the first slot's manager slot, opening the manager-assign
 * dialog moves it to that manager's assign button, and closing that dialog ends the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.menu.pages.CraftingProductionPage;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class AssignManagerToCraftingHelper extends AbstractGameHelper {

    /**
     * Set by execute and read when the assign dialog opens, to find this manager's button.
     */
    private String managerID;

    public AssignManagerToCraftingHelper() {

    }

    private void helpWithOpenSmeltingTab() {
        MenuTab smeltingTab = GameApp.getInstance().getMainMenu().getSmeltingTab();
        GameApp.getInstance().getInteractionManager().enableUIElement(smeltingTab);

        // In scene2d, local (0,0) is the actor's bottom-left corner, so the hint sits at the tab's
        // right edge, vertically centred.
        Vector2 smeltingTabPos = smeltingTab.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELLPER_SCIENTIST_TEXT_1, smeltingTabPos.x + smeltingTab.getWidth(), smeltingTabPos.y + smeltingTab.getHeight() / 2f, Align.right, Align.right);
    }

    @Override
    public void dispose() {

        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        GameApp.getInstance().getGameHelperManager().hideHelper();

        super.dispose();
    }

    public void execute(String managerID) {
        super.execute();

        this.managerID = managerID;

        // super.execute has already registered the helper, so a locked master is handled by
        // dispose, which unregisters it again.
        boolean uMaster = GameApp.getInstance().getPlayerData().isMasterUnlocked(managerID);
        if (!uMaster) {
            this.dispose();
            return;
        }

        GameApp.getInstance().getCameraController().lockCamera();

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // The smelting tab hint appears 2.5 seconds later, and all input stays disabled in the
        // meantime.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                helpWithOpenSmeltingTab();
            }
        }, 2.5f);
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof CraftingProductionPage) {
            MenuTab smeltingTab = GameApp.getInstance().getMainMenu().getSmeltingTab();
            // The smelting tab is disabled again, so the manager slot is the only enabled element.
            GameApp.getInstance().getInteractionManager().disableUIElement(smeltingTab);

            Actor slotButton = GameApp.getInstance().getMainMenu().getCraftingPage().getFirstSlot().getManagerSlot();
            GameApp.getInstance().getInteractionManager().enableUIElement(slotButton);
            // Lays out the menu so the slot's position is current before it is converted to stage
            // coordinates.
            GameApp.getInstance().getMainMenu().layout();

            Vector2 topPos = slotButton.localToStageCoordinates(new Vector2(0, 0));
            // Points up at the middle of the slot's bottom edge; a slot at (200, 300) that is 100
            // wide gives (250, 300).
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_HOPAR_TEXT_2, topPos.x + slotButton.getWidth() / 2f, topPos.y, Align.bottom, Align.right);
        }
    }

    /**
     * Any close of a ManagerAssignDialog ends the helper.
     */
    @EventHandler
    public void onAssignManagerDialogOpen(DialogCloseEvent event) {
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            this.dispose();
        }
    }

    @EventHandler
    public void onAssignManagerDialogOpen(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            ManagerAssignDialog managerAssignDialog = GameApp.getInstance().getDialogManager().getManagerAssignDialog();
            Actor assignButton = managerAssignDialog.getAssignButton(managerID);

            // If the dialog offers no button for this manager, the helper ends instead of pointing
            // at nothing.
            if (assignButton == null) {
                this.dispose();
                return;
            }

            GameApp.getInstance().getInteractionManager().enableUIElement(assignButton);

            Vector2 topPos = assignButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_HOPAR_TEXT_3, topPos.x + assignButton.getWidth(), topPos.y + assignButton.getHeight() / 2f, Align.right, Align.right);
        }
    }


}

/*
 * Runs a multi-step tutorial for the makery building. execute clears any dialog and menu, points
 * at the building, and locks the game so that only the makery renderer can be clicked. When the
 * MakeryProductionPage opens, the first slot's recipe button and ingredient panel are enabled and
 * hinted, and step becomes 1. Opening a ChooseRecipeDialog hides the hint. Closing one points at
 * the page's close button and sets step to 2. A page hide at step 2 disposes the helper and starts
 * the bunker-building help.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.MakeryBuilding;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ChooseRecipeDialog;
import com.dralevia.digdeep.ui.menu.pages.MakeryProductionPage;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class MakeryBuildingHelper extends AbstractGameHelper {

    private MakeryBuildingController makeryBuildingController;
    /**
     * 0 after execute, 1 once the slot hint is shown, and 2 once the close-button hint is shown.
     * Only 2 lets a page hide finish the helper.
     */
    private int step = 0;

    /**
     * Places the done hint at the close button's centre, using the origin plus half the width and
     * half the height. It then enables that button, since it was disabled by execute and the
     * helper can only finish when the page is hidden.
     */
    private void closeBtnExecution() {
        final Actor closeButtonMakery = GameApp.getInstance().getMainMenu().getCurrentPage().getCloseButton();
        Vector2 pos = closeButtonMakery.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_MAKERY_DONE, pos.x + closeButtonMakery.getWidth() / 2, pos.y + closeButtonMakery.getHeight() / 2, Align.bottomLeft, Align.right);
        GameApp.getInstance().getInteractionManager().enableUIElement(closeButtonMakery);
        step = 2;
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();
        step = 0;
        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().hideDialog();
        }
        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }

        makeryBuildingController = GameApp.getInstance().getMakeryController();
        // Unlike the hint's x, which is centred on width2, y is the renderer's y plus the fixed
        // offset rather than anything derived from the renderer's height.
        Vector2 pos1 = StageCoords.screenToUi(makeryBuildingController.getRenderer().getX() + makeryBuildingController.getRenderer().getWidth2()/2, makeryBuildingController.getRenderer().getY() + 300); // fixed vertical offset
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_MAKERY, pos1.x, pos1.y, Align.top, Align.left);

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // The makery renderer is re-enabled after the blanket disables, so it is the only thing
        // the player can tap.
        GameApp.getInstance().getInteractionManager().enableClickable((MakeryBuilding)makeryBuildingController.getRenderer());

    }

    @EventHandler
    public void onDialogCloseEvent(DialogCloseEvent event) {
        // Only the dialog type is checked, so the close-button step starts however the recipe
        // dialog was closed.
        if (event.getBaseDialog() instanceof ChooseRecipeDialog) {
            closeBtnExecution();
        }
    }

    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof ChooseRecipeDialog) {
            // The slot hint is removed while the recipe dialog covers the page; the next hint
            // comes from the close handler.
            GameApp.getInstance().getGameHelperManager().hideHelper();
        }
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof MakeryProductionPage) {

            IconStackButton iconButton = makeryBuildingController.getProductionPage().getFirstSlot().getRecipeButton();

            GameApp.getInstance().getInteractionManager().enableUIElement(iconButton);

            final Actor slotUI = makeryBuildingController.getProductionPage().getFirstSlot().getIngredientPanel();
            GameApp.getInstance().getInteractionManager().enableUIElement(slotUI);

            GameApp.getInstance().getGameHelperManager().hideHelper();

            // The menu is laid out before the slot's stage position is read, so the anchor
            // reflects the page's current sizes.
            GameApp.getInstance().getMainMenu().layout();

            Vector2 pos = slotUI.localToStageCoordinates(new Vector2(0, 0));
            // The anchor is the ingredient panel's right edge at half its height. For example, an
            // origin of (200, 300), width 400 and height 120 give (600, 360).
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, pos.x + slotUI.getWidth(), pos.y + slotUI.getHeight() / 2, Align.right, Align.right);

            step = 1;
        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {
        // Page hides at step 0 or 1, such as leaving the page before the close-button hint, leave
        // the helper running.
        if (step == 2) {
            dispose();
            // This runs after dispose, so this helper's locks have already been released when the
            // bunker help begins.
            GameApp.getInstance().getGameHelperManager().helpWithBunkerBuilding();
        }
    }
}

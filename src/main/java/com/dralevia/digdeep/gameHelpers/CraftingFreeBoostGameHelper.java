/*
 * Walks the player through getting a free boost on the crafting building. execute returns at once
 * if a booster is already active; otherwise it freezes the camera, navigation and all input,
 * closes open dialogs and the main menu, and moves the camera to the crafting building. It then
 * points at the start-boost button and sets the crafting controller's showFreeBooster flag. When a
 * ChooseBuildingBoosterDialog opens, the bubble moves to that dialog's free button, and when it
 * closes, dispose clears the flag and restores camera, navigation and input.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;

import app.context.GameApp;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class CraftingFreeBoostGameHelper extends AbstractGameHelper {

    /**
     * Lets only the free button of the booster widget "crafting_boost_0" be pressed, and anchors
     * the bubble at its right edge, half-way up. For example, a 80x40 button at stage (100, 50)
     * gives the anchor (180, 70).
     */
    private void showHelperForChooseBooster(ChooseBuildingBoosterDialog dialog) {
        Actor iconButton = dialog.getBoosterWidgetByID("crafting_boost_0").getFreeButton();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableUIElement(iconButton);

        Vector2 position = iconButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.BOOST_FOR_FREE_ADVANCED_BUILDING_HELPER_TEXT,
                position.x + iconButton.getWidth(), position.y + iconButton.getHeight() / 2, Align.right, Align.left);
    }

    /**
     * Does not disable other UI itself, so it relies on execute having already disabled
     * everything; the bubble sits at the top centre of the start-boost button.
     */
    private void showHelperForOpenBoostDialog() {
        // The cast assumes the crafting controller's UI is a RecipeBuildingPanel.
        RecipeBuildingPanel ui = (RecipeBuildingPanel) GameApp.getInstance().getCraftingController().getUi();
        Actor iconButton = ui.getStartBoostButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(iconButton);
        Vector2 position = iconButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.BOOST_ADVANCED_BUILDING_HELPER_TEXT,
                position.x + iconButton.getWidth() / 2, position.y + iconButton.getHeight(), Align.top, Align.right);

        // Stays true until dispose clears it.
        GameApp.getInstance().getCraftingController().setShowFreeBooster(true);
    }

    @Override
    public void dispose() {
        // Undoes every lock that execute applies, so each exit path, including the early return
        // for an active booster, leaves the game usable.
        GameApp.getInstance().getGameHelperManager().hideHelper();

        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        GameApp.getInstance().getCraftingController().setShowFreeBooster(false);

        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        // An active booster means there is nothing to boost, so the helper ends before it locks
        // anything.
        if (GameApp.getInstance().getCraftingController().hasActiveBooster()) {
            dispose();
            return;
        }

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // close all panels
        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().closeAllDialogs();
        }

        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }

        // If goUp returns true, the camera move runs inside the callback passed to it and targets
        // the renderer's X plus 300. If it returns false, the else branch moves the camera to the
        // renderer's X straight away.
        if (!GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCameraController().moveCamera(GameApp.getInstance().getCraftingController().getRenderer().getX() + 300, 0.1f, new Runnable() {
                    @Override
                    public void run() {
                        showHelperForOpenBoostDialog();
                        // Camera and movement locks are applied again once the move has finished
                        // and the button is shown.
                        GameApp.getInstance().getCameraController().lockCamera();
                        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                    }
                });
            }
        })) {
            GameApp.getInstance().getCameraController().moveCamera(GameApp.getInstance().getCraftingController().getRenderer().getX(), 0.1f, new Runnable() {
                @Override
                public void run() {
                    showHelperForOpenBoostDialog();
                    GameApp.getInstance().getCameraController().lockCamera();
                    GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                }
            });
        }


    }

    @EventHandler
    public void onBoostDialogClosed(DialogCloseEvent event) {
        // Closing the booster choice, whether or not a boost was taken, ends the helper.
        if (event.getBaseDialog() instanceof ChooseBuildingBoosterDialog) {
            dispose();
        }
    }

    @EventHandler
    public void onBoostDialogOpened(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof ChooseBuildingBoosterDialog) {
            // The old bubble over the boost button is hidden before the new one is placed on the
            // dialog's free button.
            GameApp.getInstance().getGameHelperManager().hideHelper();
            showHelperForChooseBooster((ChooseBuildingBoosterDialog) event.getBaseDialog());
        }
    }
}

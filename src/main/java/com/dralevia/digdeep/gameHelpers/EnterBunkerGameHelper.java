/*
 * Guides the player into the bunker in two stages tracked by step. execute closes dialogs and the
 * main menu, locks everything except a click on the bunker building, and pans the camera there
 * before showing the first bubble above it. Entering the bunker swaps that bubble, after half a
 * second, for a second text and sets step to 1, after which any touch-up disposes and restores
 * input, camera and movement.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.BunkerBuildingView;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.context.GameApp;

public class EnterBunkerGameHelper extends AbstractGameHelper {

    private BunkerBuildingController bunkerBuildingController;
    private int step;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        // Reset before super.execute so touch-ups cannot end a new run early.
        step = 0;

        super.execute();

        bunkerBuildingController = GameApp.getInstance().getBunkerBuildingController();
        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().closeAllDialogs();
        }
        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockCamera();

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // After the disable-all calls, the bunker's view is the one clickable left.
        GameApp.getInstance().getInteractionManager().enableClickable((BunkerBuildingView) bunkerBuildingController.getRenderer());

        GameApp.getInstance().getCameraController().moveCamera(bunkerBuildingController.getRenderer().getX(), 0.25f, new Runnable() {
            @Override
            public void run() {
                // The anchor is the top centre of the building renderer, converted from screen to
                // UI coordinates once the camera has arrived, so it matches the new view.
                Vector2 position = StageCoords.screenToUi(bunkerBuildingController.getRenderer().getX() + bunkerBuildingController.getRenderer().getWidth2() / 2,
                        bunkerBuildingController.getRenderer().getY() + bunkerBuildingController.getRenderer().getHeight2());
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_BUNKER_UNLOCK_1,
                        position.x, position.y, Align.top, Align.left);
            }
        });
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // Only entering this bunker moves the guide on; entering any other building is ignored.
        if (event.getBuildingId().equals(bunkerBuildingController.getID())) {
            GameApp.getInstance().getGameHelperManager().hideHelper();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    step = 1;
                    // This overload takes only an alignment, with no anchor point.
                    GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_BUNKER_UNLOCK_2, Align.left);
                }
            }, 0.5f);
        }
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // At step 0, taps, including the one that enters the bunker, do not end the helper.
        if (step == 1) {
            dispose();
        }
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        if (step == 1) {
            dispose();
        }
    }
}

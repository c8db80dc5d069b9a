package com.dralevia.digdeep.gameHelpers;

import building.view.MineBuilding;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import math.geometry.Vector2;

import app.context.GameApp;

/**
 * Runs only when the player is outside. The camera moves to the mine, which becomes the only
 * clickable, and entering it ends the helper.
 */
public class EnterMineAndBuildGameHelper extends AbstractGameHelper {

    private MineAreaController mineAreaController;


    private void showEnterMineText() {
        Vector2 position = StageCoords.screenToUi(mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() / 2,
                mineAreaController.getRenderer().getY() + mineAreaController.getRenderer().getHeight2() / 2);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_ENTER_MINE_AND_BUILD,
                position.x, position.y, 2, 8);
    }

    @Override
    public void dispose() {
        super.dispose();

        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getMovementController().setMoveDisabled(false);
        GameApp.getInstance().getUiInteraction().enableAllUIElements();
        GameApp.getInstance().getUiInteraction().enableAllClickables();
        GameApp.getInstance().getCameraController().unlockCamera();
    }

    @Override
    public void execute() {
        super.execute();

        mineAreaController = GameApp.getInstance().getMineAreaController();

        // Any other location mode ends the helper at once.
        if (GameApp.getInstance().getMovementController().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
            dispose();
            return;
        }

        // The text waits for the camera to arrive, but the locks below are applied right away.
        GameApp.getInstance().getCameraController().moveCameraToX(mineAreaController.getRenderer().getX(), new Runnable() {
            @Override
            public void run() {
                showEnterMineText();
            }
        });


        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getMovementController().setMoveDisabled(true);

        GameApp.getInstance().getUiInteraction().disableAllUIElements();
        GameApp.getInstance().getUiInteraction().disableAllClickables();

        GameApp.getInstance().getUiInteraction().enableClickable((MineBuilding) mineAreaController.getRenderer());
    }

    @EventHandler
    public void onEnterMine(EnterBuildingEvent event) {
        // Entry is matched by the mine config id.
        if (event.getBuildingId().equals(mineAreaController.getMineConfigData().getId())) {
            dispose();
        }
    }
}

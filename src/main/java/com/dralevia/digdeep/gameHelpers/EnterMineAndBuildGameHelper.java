/*
 * Sends the player from outside into the current mine and locks every other interaction. execute
 * ends at once unless navigation is in the OUTSIDE mode; otherwise it pans the camera to the mine,
 * locks camera, movement and input, and leaves only the mine building clickable. The bubble
 * appears when the pan completes, and entering the mine disposes the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.MineBuilding;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

public class EnterMineAndBuildGameHelper extends AbstractGameHelper {

    private MineAreaController mineAreaController;

    /**
     * Set by dispose so the camera callback, which can run later, does not show a bubble for a
     * helper that has already ended.
     */
    private boolean disposed;


    private void showEnterMineText() {
        Vector2 position = StageCoords.screenToUi(mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() / 2,
                mineAreaController.getRenderer().getY() + mineAreaController.getRenderer().getHeight2() / 2);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_ENTER_MINE_AND_BUILD,
                position.x, position.y, Align.top, Align.left);
    }

    @Override
    public void dispose() {
        super.dispose();
        disposed = true;

        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getCameraController().unlockCamera();
    }

    @Override
    public void execute() {
        super.execute();
        // Cleared on each run so a helper that was disposed earlier can show its text again.
        disposed = false;

        mineAreaController = GameApp.getInstance().getMineController();

        // Any mode other than OUTSIDE ends the helper before the camera moves or anything is
        // locked.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
            dispose();
            return;
        }

        // The move is requested before lockCamera, and the bubble is shown only from its
        // completion callback.
        GameApp.getInstance().getCameraController().moveCameraToX(mineAreaController.getRenderer().getX(), new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    showEnterMineText();
                }
            }
        });


        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        GameApp.getInstance().getInteractionManager().enableClickable((MineBuilding) mineAreaController.getRenderer());
    }

    @EventHandler
    public void onEnterMine(EnterBuildingEvent event) {
        // Matches against the mine's config ID rather than a controller ID.
        if (event.getBuildingId().equals(mineAreaController.getMineConfigData().getId())) {
            dispose();
        }
    }
}

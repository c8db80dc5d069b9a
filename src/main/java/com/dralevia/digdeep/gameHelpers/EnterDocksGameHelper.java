/*
 * Points the player at the docks building and allows only that click. Dialogs and the main menu
 * are closed, movement, camera and all input are locked, and a bubble is placed at the docks'
 * centre. Entering the docks disposes the helper and restores everything.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.DocksView;

import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

public class EnterDocksGameHelper extends AbstractGameHelper {

    private DocksBuildingController docks;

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
        super.execute();
        docks = GameApp.getInstance().getDocksController();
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

        // The docks view is the only clickable re-enabled after everything is disabled.
        GameApp.getInstance().getInteractionManager().enableClickable((DocksView) docks.getRenderer());

        // The bubble is placed at the centre of the renderer, converted from screen to UI
        // coordinates with no camera move, so it uses the current view.
        Vector2 position = StageCoords.screenToUi(docks.getRenderer().getX() + docks.getRenderer().getWidth2() / 2,
                docks.getRenderer().getY() + docks.getRenderer().getHeight2() / 2);

        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_DOCKS_UNLOCK,
                position.x, position.y, Align.top, Align.left);
    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // A building ID that does not match leaves the helper running.
        if (event.getBuildingId().equals(docks.getID())) {
            dispose();
        }
    }
}

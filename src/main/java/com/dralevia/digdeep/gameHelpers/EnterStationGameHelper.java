/*
 * Leads the player into the station building. execute clears any open dialog and main menu, locks
 * the camera and movement, and disables all UI and clickables except the station renderer, then
 * anchors a hint above that renderer. The helper waits for an EnterBuildingEvent that matches the
 * station controller's ID. dispose then hides the hint and undoes each lock, so the controller
 * field has to be set by execute before that event can be handled.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.StationBuilding;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class EnterStationGameHelper extends AbstractGameHelper {

    /**
     * Assigned in execute and read by onEnterBuilding to recognise the station's entry.
     */
    private StationBuildingController stationBuildingController;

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

        stationBuildingController = GameApp.getInstance().getStationBuildingController();
        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().hideDialog();
        }
        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }
        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // The station renderer is re-enabled only after every clickable has been disabled, which
        // leaves it as the one target the player can tap.
        GameApp.getInstance().getInteractionManager().enableClickable((StationBuilding) stationBuildingController.getRenderer());
        // The hint point is centred horizontally on the renderer and raised by its full height2.
        // For example, x 900, width2 300, y 80 and height2 200 give screen point (1050, 280),
        // which screenToUi then converts for the helper overlay.
        Vector2 pos = StageCoords.screenToUi(stationBuildingController.getRenderer().getX() + stationBuildingController.getRenderer().getWidth2() / 2, stationBuildingController.getRenderer().getY() + stationBuildingController.getRenderer().getHeight2());
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_STATION_UNLOCK, pos.x, pos.y, Align.top, Align.left);


    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // A match on any other building ID leaves the helper running with every lock still in
        // place.
        if (event.getBuildingId().equals(stationBuildingController.getID())) {
            dispose();
        }
    }
}

/*
 * Guides the player into the office building by freezing everything else around it. execute closes
 * any open dialog and the main menu, locks the camera and player movement, disables every UI
 * element and clickable, then re-enables only the office renderer and shows a hint above it. The
 * hint stays up until an EnterBuildingEvent arrives for the office's own ID. dispose then hides
 * the hint and lifts each lock that execute set, so execute must run before the event handler can
 * work.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.OfficeBuildingView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class EnterOfficeGameHelper extends AbstractGameHelper {

    /**
     * Stored by execute and compared in onEnterBuilding; it is null until execute has run.
     */
    private OfficeBuildingController officeBuildingController;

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
        officeBuildingController = GameApp.getInstance().getOfficeBuildingController();

        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().hideDialog();
        }
        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // This comes after the blanket disable calls, so the office renderer ends up as the only
        // enabled clickable; putting it earlier would let those calls switch it off again.
        GameApp.getInstance().getInteractionManager().enableClickable((OfficeBuildingView) officeBuildingController.getRenderer());
        // The anchor is the renderer's x plus half of width2 and its y plus the full height2. For
        // example, x 400, width2 200, y 100 and height2 150 give (500, 250) in screen space,
        // before conversion to UI coordinates.
        Vector2 pos = StageCoords.screenToUi(officeBuildingController.getRenderer().getX() + officeBuildingController.getRenderer().getWidth2() / 2, officeBuildingController.getRenderer().getY() + officeBuildingController.getRenderer().getHeight2());
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_OFFICE_UNLOCK, pos.x, pos.y, Align.top, Align.left);

    }

    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // Entry events for other buildings are ignored, so the locks remain until the office
        // itself is entered.
        if (event.getBuildingId().equals(officeBuildingController.getID())) {
            dispose();
        }
    }
}

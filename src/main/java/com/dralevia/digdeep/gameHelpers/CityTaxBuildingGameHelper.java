/*
 * Guides the player into the base building, through a claim on the city tax building, and then to
 * tap that building. execute closes any open dialogs and the main menu, locks camera, movement, UI
 * and clickables, brings the camera to the base building and points at it. Entering that building
 * sets step 1 and points at the tax building's claim button. A collect event sets step 2 and
 * points at the tax building itself, and clicking it at step 2 ends the guide.
 * baseBuildingController is cached in execute and read by the handlers, so execute must run first.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.PostEnterBuildingEvent;
import com.dralevia.digdeep.events.firebase.TelroNorCollectEvent;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.dralevia.digdeep.utils.StageCoords;

import app.context.GameApp;

import app.building.TaxFloorBuilding;

import telronor.TelroNor;

import app.locale.LocalizationKey;

import building.view.CityCouncilView;

public class CityTaxBuildingGameHelper extends AbstractGameHelper {

    /**
     * 0 until the base building is entered, 1 while the claim button is shown, 2 after collecting;
     * only 2 lets a click end the guide.
     */
    private int step;
    private BaseBuildingController baseBuildingController;

    @Override
    public void dispose() {
        // Lifts every lock taken in execute and hides the pointer.
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().enableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        super.execute();

        step = 0;
        baseBuildingController = GameApp.getInstance().getBaseBuildingController();

        // Open dialogs and the menu are closed first so nothing covers the building the pointer
        // targets.
        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().closeAllDialogs();
        }

        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }



        GameApp.getInstance().getCameraController().disableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // goUp returns false when already on the surface, so the camera is moved right away
        if(!GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCameraController().moveTo(baseBuildingController.getRenderer().getX() + baseBuildingController.getRenderer().getWidth2(), new Runnable() {
                    @Override
                    public void run() {
                        helpwWithEnterBuilding();
                    }
                });
            }
        })) {
            // On this path the pointer is shown at once, and again after the camera move
            // completes, when positions are read anew.
            helpwWithEnterBuilding();
            GameApp.getInstance().getCameraController().moveTo(baseBuildingController.getRenderer().getX() + baseBuildingController.getRenderer().getWidth2(), new Runnable() {
                @Override
                public void run() {
                    helpwWithEnterBuilding();
                }
            });
        }


    }

    private void helpwWithEnterBuilding() {

        // Only the base building's view is made clickable. The pointer sits two thirds across its
        // width and halfway up, e.g. X 100 and width 300 give x 300 before conversion to UI space.
        GameApp.getInstance().getCameraController().disableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().enableClickable((CityCouncilView)baseBuildingController.getRenderer());
        Vector2 uiSpace = StageCoords.screenToUi(baseBuildingController.getRenderer().getX() + baseBuildingController.getRenderer().getWidth2() / 3f * 2f,
                baseBuildingController.getRenderer().getY() + baseBuildingController.getRenderer().getHeight2()/2f);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_BASE_BUILDING_ENTER, uiSpace.x, uiSpace.y,
                Align.right, Align.right);
    }

    @EventHandler
    public void onEnterBuilding(PostEnterBuildingEvent event) {
        // Entering any other building leaves the guide on step 0.
        if (event.getBuildingID().equals(baseBuildingController.getID())) {
            GameApp.getInstance().getGameHelperManager().hideHelper();
            step = 1;
            helpWithClaim();
        }
    }

    private void helpWithClaim() {

        // All clickables are disabled so only the claim button responds, and a missing tax
        // building ends the guide. Its collectable percent is set to 10 before the claim button is
        // shown.
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        String buildingTypeID = "city_tax_building";
        TelroNor telroNorByID = GameApp.getInstance().getBaseBuildingController().getTelroNorByID(buildingTypeID);
        if (telroNorByID == null) { this.dispose(); return; }
        telroNorByID.setCollectablePercent(10);
        // The cast expects this UI type; any other type throws ClassCastException.
        TelroNorControllerUI telroNorControllerUI = (TelroNorControllerUI) telroNorByID.getUi();

        Actor claimButton = telroNorControllerUI.getClaimButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(claimButton);
        Vector2 stageCoordinates = claimButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_TAX_BUILDING_CLAIM, stageCoordinates.x + claimButton.getWidth()/2f, stageCoordinates.y, Align.bottom, Align.left);

    }

    @EventHandler
    public void onTelroNorCollectEvent(TelroNorCollectEvent event) {

        // Runs on every collect event, whichever building fired it.
        step = 2;
        GameApp.getInstance().getGameHelperManager().hideHelper();

        BaseController controller = GameApp.getInstance().getBaseBuildingController().getTelroNorByID("city_tax_building");

        if (controller == null) { this.dispose(); return; }

        Vector2 uiSpace = StageCoords.screenToUi(controller.getRenderer().getX() + controller.getRenderer().getWidth2()/2f,
                controller.getRenderer().getY() + controller.getRenderer().getHeight2()/2f);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_TAX_BUILDING_TAP, uiSpace.x,
                uiSpace.y, com.badlogic.gdx.utils.Align.top, com.badlogic.gdx.utils.Align.right);


        // The tax building's view is the only object made clickable here, with the pointer at its
        // centre.
        GameApp.getInstance().getInteractionManager().enableClickable((TaxFloorBuilding) controller.getRenderer());

    }

    /**
     * The clicked ID must match both the type ID and the tax building's own ID. Clicks before step
     * 2 are ignored.
     */
    @EventHandler
    public void onBuildingClickedEvent(BuildingClickedEvent event) {
        String buildingTypeID = "city_tax_building";
        if (event.getBuilding().getID().equals(buildingTypeID)) {
            TelroNor telroNorByID = GameApp.getInstance().getBaseBuildingController().getTelroNorByID(buildingTypeID);
            if (telroNorByID == null) { this.dispose(); return; }
            if (event.getBuilding().getID().equals(telroNorByID.getID())) {
                if (step == 2) {
                    this.dispose();
                }
            }
        }
    }
}

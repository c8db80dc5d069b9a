/*
 * Brings the player to a given TelroNor building inside the base building and has them press its
 * claim button. execute looks up the building by ID; if none is found it disposes and returns
 * before super.execute. Otherwise it hides any dialog, locks movement and camera scrolling, and
 * disables all UI and clickables. It then leaves the current location according to the navigation
 * mode. Each exit callback calls enterBaseBuilding, whose callback runs goToNewBuilding. That last
 * step moves the camera, enables the claim button, shows the hint and sets step to 1, after which
 * the next UI touch-down disposes the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.UITouchDownEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;

import telronor.TelroNor;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class TelroNorHelper extends AbstractGameHelper {
    /**
     * Resolved from the ID given to execute and used later by goToNewBuilding for the camera
     * target and the claim button.
     */
    private TelroNor building;
    /**
     * Reset to 0 in execute and set to 1 only once the claim hint is visible; onUIClickedEvent
     * acts only at 1.
     */
    private int step;
    /**
     * Kept because the hint is shown much later, from inside the camera callback, after the
     * navigation has finished.
     */
    private LocalizationKey text;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        // This releases only the scroll lock, matching the lockCameraScroll call made in execute.
        GameApp.getInstance().getCameraController().unlockCameraScroll();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    public void execute(String buildingId, LocalizationKey text) {
        this.text = text;
        building  = GameApp.getInstance().getBaseBuildingController().getTelroNorByID(buildingId);
        // An unknown ID ends the helper before any lock is applied or any navigation starts.
        if (building == null) {
            dispose();
            return;
        }
        super.execute();
        GameApp.getInstance().getDialogManager().hideDialog();

        step = 0;
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockCameraScroll();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // Each matched mode leaves its location first, and its exit callback calls
        // enterBaseBuilding. BASE_BUILDING is exited and re-entered too, while OUTSIDE goes
        // straight to enterBaseBuilding.
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding(new Runnable() {
                @Override
                public void run() {
                    enterBaseBuilding();
                }
            });
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            enterBaseBuilding();
        }

        // This runs right after the navigation has been started, not inside its callbacks.
        if (buildingId.equals("liquor_factory_building")) {
            // set somewhat less of the goods than normally there should be
            building.setCollectablePercent(30);
        }

    }

    @EventHandler
    public void onUIClickedEvent(UITouchDownEvent event) {
        // Touches made before the claim hint appears are ignored, because step is still 0.
        if (step == 1) {
            dispose();
        }
    }

    private void enterBaseBuilding() {
        GameApp.getInstance().getNavigationManager().enterBaseBuilding(new Runnable() {
            @Override
            public void run() {
                goToNewBuilding();
            }
        });
    }

    private void goToNewBuilding() {
        // The camera target is the renderer's y plus half its height2. For example, y 1200 and
        // height2 400 give 1400.
        GameApp.getInstance().getCameraController().moveToY(building.getRenderer().getY()+building.getRenderer().getHeight2()/2, new Runnable() {
            @Override
            public void run() {
                // The building's UI must be a TelroNorControllerUI, or this cast throws
                // ClassCastException.
                Actor claimButton = ((TelroNorControllerUI) building.getUi()).getClaimButton();
                GameApp.getInstance().getInteractionManager().enableUIElement(claimButton);
                Vector2 pos = claimButton.localToStageCoordinates(new Vector2(0, 0));
                // The anchor is the claim button's bottom centre: its origin plus half its width.
                GameApp.getInstance().getGameHelperManager().showHelper(text, pos.x+claimButton.getWidth() / 2, pos.y, Align.bottom, Align.left);
                // step is set after the hint is shown, so only a touch made after that point ends
                // the helper.
                step = 1;
            }
        });
    }


}

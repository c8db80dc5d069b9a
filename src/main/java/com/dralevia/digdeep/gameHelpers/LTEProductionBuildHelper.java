/*
 * Walks the player to the LTE recipe building and has them press its repair button. execute locks
 * the camera, movement, all UI elements and all clickables. After one second it moves the camera
 * to the building's horizontal centre. On day 1 it shows an intro hint and, 1.5 seconds later,
 * enables the repair button and swaps in a second hint pointing at it. On any other day it enables
 * the button and shows the new-day welcome text as soon as the camera arrives. A
 * RepairBuildingEvent for this controller's ID disposes the helper, and dispose restores every
 * lock.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.RepairBuildingEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;

import app.hangar.RecipeBuildingPanel;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class LTEProductionBuildHelper extends AbstractGameHelper {
    /**
     * Stored for the timer callbacks and for onRepair's ID check.
     */
    private LTERecipeBuildingController recipeBuildingController;

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        recipeBuildingController = GameApp.getInstance().getLteManager().getLteRecipeBuildingController();
        // Declared final so the anonymous timer and camera callbacks can capture it; the UI must
        // be a RecipeBuildingPanel, or the cast throws ClassCastException.
        final RecipeBuildingPanel panel = (RecipeBuildingPanel) GameApp.getInstance().getLteManager().getLteRecipeBuildingController().getUi();

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        // Nothing is re-enabled here, so on either path the repair button stays disabled until a
        // timer callback turns it on.
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // Only day 1 gets the two-stage hint; each later day goes directly to the repair button
        // with the welcome text.
        if (GameApp.getInstance().getLteManager().getDay() == 1) {
            // Timer.scheduleTask takes its delay in seconds, so the camera move starts one second
            // after execute.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getCameraController().moveToX(recipeBuildingController.getRenderer().getX() + recipeBuildingController.getRenderer().getWidth2()/2, new Runnable() {
                        @Override
                        public void run() {

                            // This first hint has no anchor point, only an alignment, and it
                            // remains alone on screen for 1.5 seconds.
                            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_LTE_RECIPE_BUILDING_1, Align.right);


                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    // The repair button becomes usable only at this point, after
                                    // the intro hint has been shown for 1.5 seconds.
                                    GameApp.getInstance().getInteractionManager().enableUIElement(panel.getRepairButton());
                                    Vector2 pos = panel.getRepairButton().localToStageCoordinates(new Vector2(0, 0));
                                    // The intro hint is hidden first so the new text replaces it
                                    // instead of appearing alongside it.
                                    GameApp.getInstance().getGameHelperManager().hideHelper();
                                    // The anchor is the button's left edge, raised by half its
                                    // height so it sits at the vertical centre.
                                    GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_LTE_RECIPE_BUILDING_2, pos.x, pos.y + panel.getRepairButton().getHeight() / 2, Align.left, Align.right);


                                }
                            }, 1.5f);

                        }
                    });
                }
            }, 1);
        } else {
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getCameraController().moveToX(recipeBuildingController.getRenderer().getX() + recipeBuildingController.getRenderer().getWidth2()/2, new Runnable() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getInteractionManager().enableUIElement(panel.getRepairButton());
                            Vector2 pos = panel.getRepairButton().localToStageCoordinates(new Vector2(0, 0));
                            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_WELCOME_TEXT, pos.x, pos.y + panel.getRepairButton().getHeight() / 2, Align.left, Align.right);
                        }
                    });
                }
            }, 1);
        }

    }

    @EventHandler
    public void onRepair(RepairBuildingEvent event) {
        // Repairs of other buildings are ignored, so the locks stay in place until this building
        // is repaired.
        if (event.getBuildingId().equals(recipeBuildingController.getID())) {
            dispose();
        }
    }
}

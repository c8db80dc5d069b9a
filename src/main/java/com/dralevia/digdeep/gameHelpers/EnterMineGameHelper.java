/*
 * Locks everything except a click on the current mine area and points at it. The bubble can be
 * held back with skipHelper and shown later when FirstLevelUPEffectEndEvent arrives. Entering that
 * mine fires a tutorial analytics event while the tutorial is unfinished, then disposes. For the
 * mine area "iron_coal_mine_area", dispose only hides the bubble and leaves input, camera and
 * movement locked.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.MineBuilding;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.FirstLevelUPEffectEndEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

public class EnterMineGameHelper extends AbstractGameHelper {

    private MineAreaController mineAreaController;


    private void showEnterMineText() {
        Vector2 position = StageCoords.screenToUi(mineAreaController.getRenderer().getX() + mineAreaController.getRenderer().getWidth2() / 2,
                mineAreaController.getRenderer().getY() + mineAreaController.getRenderer().getHeight2() / 2);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_MINING_AREA_UNLOCK,
                position.x, position.y, Align.top, Align.left);
    }

    @Override
    public void dispose() {
        super.dispose();

        GameApp.getInstance().getGameHelperManager().hideHelper();
        // Only mine areas other than "iron_coal_mine_area" get camera, movement and input back
        // here.
        if (!mineAreaController.getMineConfigData().getId().equals("iron_coal_mine_area")) {
            GameApp.getInstance().getInteractionManager().enableAllUIElements();
            GameApp.getInstance().getInteractionManager().enableAllClickables();
            GameApp.getInstance().getCameraController().unlockCamera();
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }
    }

    /**
     * Takes a flag instead of overriding execute(). With skipHelper true, everything is locked but
     * no bubble shows until the level-up effect event arrives.
     */
    public void execute(boolean skipHelper) {
        super.execute();

        // Reads the current mine area on each run, so the helper follows whichever mine is active.
        mineAreaController = GameApp.getInstance().getCurrentMineArea();

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        GameApp.getInstance().getInteractionManager().enableClickable((MineBuilding) mineAreaController.getRenderer());


        if (!skipHelper) {
            showEnterMineText();
        }
    }

    @EventHandler
    public void onEnterMine(EnterBuildingEvent event) {
        if (event.getBuildingId().equals(mineAreaController.getMineConfigData().getId())) {
            // The event is fired only while the saved tutorial step is below FINISHED, so players
            // who finished the tutorial send none.
            if (GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
                TutorialAnalyticsEvent tutorial = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
                // Records the step as "enter_mine" with the value 13.
                tutorial.setStepName("enter_mine", 13);
                EventManager.getInstance().fireEvent(tutorial);
            }

            dispose();
        }
    }

    @EventHandler
    public void onFirstLevelUPEffectEndEvent(FirstLevelUPEffectEndEvent event) {
        // Shows the text with no step or skip check, and uses the controller stored by the last
        // execute.
        showEnterMineText();
    }
}

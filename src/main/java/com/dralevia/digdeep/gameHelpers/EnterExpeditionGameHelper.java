/*
 * Guides the player into the expedition building. On execute it leaves any active mine or
 * expedition, freezes the camera, and disables all UI elements and clickables except the
 * expedition building's actor. It then shows a helper bubble above that building and waits for an
 * EnterBuildingEvent carrying the building's ID. When that event arrives it disposes itself, which
 * hides the helper and restores camera and input. execute must run before the event handler,
 * because the handler reads the controller that execute stores.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.n;
import com.dralevia.digdeep.controllers.ExpeditionBuildingController;
import com.dralevia.digdeep.utils.PositionUtils;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.localization.TextKey;
import com.dralevia.digdeep.renderers.ExpeditionBuildingActor;

public class EnterExpeditionGameHelper extends AbstractGameHelper {

    private ExpeditionBuildingController expeditionBuildingController;

    public EnterExpeditionGameHelper() {
    }

    /**
     * Reverses every lock that execute applied; onEnterBuilding calls it once the player enters
     * the building.
     */
    @Override
    public void dispose() {
        super.dispose();
        GameContext.getInstance().getHelperManager().hideHelper();
        GameContext.getInstance().getCameraController().unfreezeCamera();
        GameContext.getInstance().getInputManager().enableAllUIElements();
        GameContext.getInstance().getInputManager().enableAllClickables();
    }

    @Override
    public void execute() {
        super.execute();
        expeditionBuildingController = GameContext.getInstance().getExpeditionBuildingController();

        // leave the mine or expedition if one is active
        if(GameContext.getInstance().getMineManager().isMineActive()) {
            GameContext.getInstance().getMineManager().exitMine();
        }
        if(GameContext.getInstance().getExpeditionManager().isExpeditionActive()) {
            GameContext.getInstance().getExpeditionManager().cancelExpedition();
        }

        GameContext.getInstance().getCameraController().freezeCamera();
        GameContext.getInstance().getInputManager().disableAllUIElements();
        GameContext.getInstance().getInputManager().disableAllClickables();
        // Re-enabled after the blanket disable above, so the building is the only clickable the
        // player can use.
        GameContext.getInstance().getInputManager().enableClickable(((ExpeditionBuildingActor) expeditionBuildingController.getRenderer()));
        // Anchors the helper at the horizontal center of the building's renderer and at its top
        // edge.
        n worldCoords = PositionUtils.toVector2(expeditionBuildingController.getRenderer().getX() + expeditionBuildingController.getRenderer().getWidth() / 2, expeditionBuildingController.getRenderer().getY() + expeditionBuildingController.getRenderer().getHeight());
        GameContext.getInstance().getHelperManager().showHelper(TextKey.HELPER_EXPEDITION_UNLOCK, worldCoords.g, worldCoords.h, 2, 8);
    }


    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        if(event.getBuildingId().equals(expeditionBuildingController.getID())) {
            dispose();
        }
    }
}

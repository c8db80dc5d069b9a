package com.dralevia.digdeep.gameHelpers;

import app.context.GameApp;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.digdeep.controllers.ExpeditionBuildingController;
import com.dralevia.digdeep.utils.PositionUtils;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.localization.TextKey;
import com.dralevia.digdeep.renderers.ExpeditionBuildingActor;

/**
 * Tutorial helper that steers the player into the expedition building, locking the camera and all
 * input except the building itself until it is entered.
 */
public class EnterExpeditionGameHelper extends AbstractGameHelper {

    private ExpeditionBuildingController expeditionBuildingController;

    public EnterExpeditionGameHelper() {
    }

    @Override
    public void dispose() {
        // Everything frozen or disabled in execute is restored here, so this must stay in step
        // with the locks set there.
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().unfreezeCamera();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        super.execute();
        expeditionBuildingController = GameApp.getInstance().getExpeditionBuildingController();

        // leave the mine or expedition if one is active
        if(GameApp.getInstance().getMineController().isMineActive()) {
            GameApp.getInstance().getMineController().exitMine();
        }
        if(GameApp.getInstance().getExpeditionManager().isExpeditionActive()) {
            GameApp.getInstance().getExpeditionManager().cancelExpedition();
        }

        GameApp.getInstance().getCameraController().freezeCamera();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        // Only the building stays clickable, which leaves entering it as the one way out of this
        // helper.
        GameApp.getInstance().getInteractionManager().enableClickable(((ExpeditionBuildingActor) expeditionBuildingController.getRenderer()));
        // Anchor at the top centre of the building; with x 100, width 200, y 50 and height 80 the
        // pointer sits at (200, 130).
        Vector2 worldCoords = PositionUtils.toVector2(expeditionBuildingController.getRenderer().getX() + expeditionBuildingController.getRenderer().getWidth() / 2, expeditionBuildingController.getRenderer().getY() + expeditionBuildingController.getRenderer().getHeight());
        GameApp.getInstance().getGameHelperManager().showHelper(TextKey.HELPER_EXPEDITION_UNLOCK, worldCoords.g, worldCoords.h, 2, 8);
    }


    @EventHandler
    public void onEnterBuilding(EnterBuildingEvent event) {
        // Entering any other building does not end the helper; only this building's ID does.
        if(event.getBuildingId().equals(expeditionBuildingController.getID())) {
            dispose();
        }
    }
}

/*
 * Leads the player to deploy a mining building while the rest of the game is locked. execute locks
 * and freezes the camera and disables all UI elements and clickables. Entering a building then
 * re-enables only the build widget's deploy button and anchors helper text to it. A deploy-end
 * event calls dispose, which hides the text and undoes each of the four restrictions, so no input
 * stays blocked after the helper ends.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.context.GameApp;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.PostEnterBuildingEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import app.locale.LocalizationKey;

public class MiningBuildingGameHelper extends AbstractGameHelper {

    private GreenTokenButton buildButton;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        // Each restriction set in execute is reversed here; if one were dropped, the camera or
        // input would stay locked after the tutorial step.
        GameApp.getInstance().getCameraController().setMoveDisabled(false);
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

    }

    @Override
    public void execute() {
        super.execute();

        // The blanket disable happens before any building is entered, so the enable in the handler
        // leaves the deploy button as the only usable UI element.
        GameApp.getInstance().getCameraController().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();
    }

    @EventHandler
    public void onPostEnterBuildingEvent(PostEnterBuildingEvent event) {
        //enable build button in mining hud
        buildButton = GameApp.getInstance().getHud().getBuildMiningBuildingWidget().getDeployButton();
        // Exempts this one button from the blanket disable made in execute.
        GameApp.getInstance().getInteractionManager().enableUIElement(buildButton);

        // show helper text
        Vector2 pos = buildButton.localToStageCoordinates(new Vector2(0, 0));
        // Anchored at the button's right edge and half its height: an origin of (100, 40) with
        // size 80 by 30 gives (180, 55).
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_MINING_BUILDING_BUILD, pos.x + buildButton.getWidth(), pos.y + buildButton.getHeight() / 2f, Align.right, Align.right);

    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
        dispose();
    }

}

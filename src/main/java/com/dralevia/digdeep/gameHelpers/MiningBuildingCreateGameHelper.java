/*
 * Guides the player to the deploy button of the mining-building build widget and finishes the
 * tutorial once a mining building is deployed. When a building is entered, the handler enables
 * that button and places helper text beside it. A deploy-end event calls dispose, which hides the
 * text, reports the tutorial analytics step and fires the tutorial-finish event. execute adds
 * nothing beyond the base class.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.context.GameApp;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.PostEnterBuildingEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.events.appsflyer.TutorialFinishEvent;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import app.locale.LocalizationKey;

public class MiningBuildingCreateGameHelper extends AbstractGameHelper{

    /**
     * Set by the building-enter handler and read only there.
     */
    private GreenTokenButton buildButton;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();

        //analytics
        TutorialAnalyticsEvent event1 = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        // The step name is reported with its position in the tutorial sequence: 14 here, while
        // opening the chest reports 3.
        event1.setStepName("build_mining", 14);
        EventManager.getInstance().fireEvent(event1);

        EventManager.quickFire(TutorialFinishEvent.class);

    }

    @EventHandler
    public void onPostEnterBuildingEvent(PostEnterBuildingEvent event) {
        //enable build button in mining hud
        buildButton = GameApp.getInstance().getHud().getBuildMiningBuildingWidget().getDeployButton();
        // Enables the button in the interaction manager so it can be pressed; other helpers
        // disable every UI element while they run.
        GameApp.getInstance().getInteractionManager().enableUIElement(buildButton);

        // show helper text
        Vector2 pos = buildButton.localToStageCoordinates(new Vector2(0, 0));
        // The text is anchored to the button's right edge at half its height. With the button's
        // stage origin at (100, 40), width 80 and height 30, the text goes to (180, 55), aligned
        // right.
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_MINING_BUILDING_BUILD, pos.x + buildButton.getWidth(), pos.y + buildButton.getHeight() / 2f, Align.right, Align.right);

    }

    @Override
    public void execute() {
        super.execute();
    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
        // Any deploy-end event ends the helper; the event's contents are not checked.
        dispose();
    }

}

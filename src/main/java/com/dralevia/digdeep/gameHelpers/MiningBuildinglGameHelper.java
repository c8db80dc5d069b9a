/*
 * Tutorial step for the mining-building deploy button. execute enables that button and, after a
 * 0.7 second delay, shows a localized helper beside it. When the annotated handler receives a
 * deploy-end event it calls dispose, which hides the helper and fires a tutorial analytics event
 * with step name build_mining.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.managers.GameHelperManager;

public class MiningBuildinglGameHelper extends AbstractGameHelper {
    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();

        // The event comes from the manager rather than being constructed, and gets its step name
        // before it is fired.
        TutorialAnalyticsEvent event = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        event.setStepName("build_mining");
        EventManager.getInstance().fireEvent(event);
    }

    @Override
    public void execute() {
        super.execute();

        final GreenTokenButton miningBuildingWidget = GameApp.getInstance().getHud().getBuildMiningBuildingWidget().getDeployButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(miningBuildingWidget);

        // show the helper next to the widget once its layout has settled
        Timer.instance().schedule(new Timer.Task() {
            @Override
            public void run() {
                Vector2 pos = new Vector2(0, 0);
                // Local (0,0) is the widget's bottom-left corner, so converting it gives that
                // corner's stage position.
                pos = miningBuildingWidget.localToStageCoordinates(pos);

                GameHelperManager manager = GameApp.getInstance().getGameHelperManager();
                // Anchors at the right edge and vertical middle: a widget at stage (100, 40) sized
                // 80×20 gives (180, 50).
                manager.showHelper(LocalizationKey.HELPER_MINING_BUILDING_BUILD, pos.x + miningBuildingWidget.getWidth(), pos.y + miningBuildingWidget.getHeight()/2, Align.right, Align.right);
            }
        }, .7F);

    }

    @EventHandler
    public void onMiningBuildingCreateEvent(MiningBuildingDeployEndEvent event) {
        // A finished deploy ends this step, so the helper is hidden and the analytics event is
        // sent.
        dispose();
    }
}

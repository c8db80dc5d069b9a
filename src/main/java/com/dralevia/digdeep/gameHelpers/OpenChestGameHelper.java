/*
 * Runs the tutorial step in which the player opens a chest. The constructor takes the warehouse
 * renderer as the chest view and lowers the city council crane. execute schedules two independent
 * prompts: general text after 1 s, then, after 3 s, it makes the chest clickable and anchors a
 * second text above it. When the reward dialog opens, the handler records analytics, saves the
 * next tutorial step, enables the claim button and hides the text. Closing that dialog disposes,
 * which disables the claim button again.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import app.context.GameApp;
import building.view.CityCouncilView;
import building.view.TutorialChestView;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RewardDialogCloseEvent;
import com.dralevia.digdeep.events.RewardDialogOpenEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import app.locale.LocalizationKey;
import com.dralevia.digdeep.utils.StageCoords;

public class OpenChestGameHelper extends AbstractGameHelper{

    /**
     * Captured once in the constructor and read later by the 3 s timer.
     */
    private final TutorialChestView chestRenderer;

    public OpenChestGameHelper () {
        // Both casts require the warehouse and base-building renderers to be these tutorial views
        // when the helper is built.
        chestRenderer = (TutorialChestView) GameApp.getInstance().getWarehouse().getRenderer();
        CityCouncilView rendererCC = (CityCouncilView) GameApp.getInstance().getBaseBuildingController().getRenderer();
        rendererCC.lowerCrane();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Reverses the enable done in the dialog-open handler; the text was already hidden there.
        GameApp.getInstance().getInteractionManager().disableUIElement(GameApp.getInstance().getDialogManager().getRewardDialog().getClaimButton());
    }

    @Override
    public void execute() {
        super.execute();

        // Both timers are counted from the same execute call, so the first prompt appears at 1 s
        // and is followed by the chest prompt at 3 s.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getInstance().getGameHelperManager().hideHelper();

                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CHEST_1, Align.right);
            }
        }, 1);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getInstance().getInteractionManager().enableClickable(chestRenderer);
                //show custom text
                Vector2 pos = StageCoords.screenToUi(chestRenderer.getX() + chestRenderer.getWidth2() / 2f, chestRenderer.getY() + chestRenderer.getHeight2() + 100f);
                // The point is the chest's horizontal centre, 100 units above its top, converted
                // from screen to UI coordinates. A chest at (400, 300) with size 200 by 150 gives
                // (500, 550) before conversion.
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CHEST_2, pos.x, pos.y, Align.top, Align.right);
            }
        }, 3);
    }

    @EventHandler
    public void onRewardDialogOpenEvent(RewardDialogOpenEvent event) {
        TutorialAnalyticsEvent event1 = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        event1.setStepName("open_chest", 3);
        EventManager.getInstance().fireEvent(event1);

        // Progress is saved as soon as the reward dialog opens, before the reward is claimed.
        GameApp.getInstance().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep());
        // The claim button becomes usable only here, once the dialog is open.
        GameApp.getInstance().getInteractionManager().enableUIElement(GameApp.getInstance().getDialogManager().getRewardDialog().getClaimButton());
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    @EventHandler
    public void onRewardDialogCloseEvent(RewardDialogCloseEvent event) {
        this.dispose();
    }
}

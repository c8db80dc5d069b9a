/*
 * Leads the player to a bandit car spawned for the tutorial. execute locks camera, movement, UI
 * and clickables and spawns the car at x 300, and the camera pans there. 1.5 seconds after the pan
 * finishes, the car becomes clickable and the pointer appears over it. The guide ends, and every
 * lock is lifted, as soon as a bandit offer dialog opens.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.managers.citysim.BanditCarActor;
import com.dralevia.digdeep.ui.dialogs.BanditOfferDialog;
import com.dralevia.digdeep.utils.StageCoords;

import app.context.GameApp;

import app.locale.LocalizationKey;

public class BanditCarHelper extends AbstractGameHelper {

    /**
     * 0 before the car is spawned, 1 afterwards; execute resets it to 0.
     */
    private int step = 0;

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().enableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();
        step = 0;
        GameApp.getInstance().getCameraController().disableControls();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();



        moveToBanditCarposition();
    }

    private void moveToBanditCarposition() {
        step = 1;
        Vector2 spawn = new Vector2(300, 50);
        BanditCarActor banditCarActor = GameApp.getInstance().getCitySim().spawnBanditCar(spawn.x, 1000l);

        // The car stays unclickable during the pan and the delay, so it cannot be tapped before
        // the pointer shows.
        GameApp.getInstance().getInteractionManager().disableClickable(banditCarActor);

        GameApp.getInstance().getCameraController().panTo(spawn.x, 0.5f, new Runnable() {
            @Override
            public void run() {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {

                        GameApp.getInstance().getInteractionManager().enableClickable(banditCarActor);

                        // The spawn point is in screen space, while the pointer needs UI stage
                        // coordinates.
                        Vector2 uiSpace = StageCoords.screenToUi(spawn.x, spawn.y);

                        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.BANDIT_HELPER_TEXT_1, uiSpace.x,
                            uiSpace.y, com.badlogic.gdx.utils.Align.top, com.badlogic.gdx.utils.Align.right);

                    }
                }, 1.5f);
            }
        });

    }


    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {
        // Any bandit offer dialog opening counts as completion.
        if (event.getBaseDialog() instanceof BanditOfferDialog) {
            this.dispose();
        }
    }
}

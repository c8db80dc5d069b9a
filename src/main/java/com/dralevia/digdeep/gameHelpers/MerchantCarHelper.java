/*
 * Walks the player to a merchant car and waits for them to open it. execute clears dialogs and the
 * menu, locks the camera, movement, UI and clickables, and asks the navigation manager to go up.
 * Whether that move runs a callback or never starts, the flow reaches moveToMerchantCarPosition.
 * That method spawns a car, pans the camera to it, makes the car clickable, and schedules a hint
 * for 1.5 seconds later. Opening a MerchantDialog or any level change disposes the helper. dispose
 * cancels a pending hint task and lifts the locks.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.managers.citysim.MerchantCar;
import com.dralevia.digdeep.ui.dialogs.MerchantDialog;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class MerchantCarHelper extends AbstractGameHelper {

    private int step = 0;

    /**
     * Kept so dispose can cancel a hint that has not fired yet; otherwise the hint could appear
     * after the helper has ended.
     */
    private Timer.Task hintTask;


    private void moveToMerchantCarPosition() {
        step = 1;

        // The x of 1700 is used for the spawn, the camera pan and the hint anchor; the y is used
        // only for the hint anchor.
        final Vector2 target = new Vector2(1700, 50);


        final MerchantCar car = GameApp.getInstance().getCitySim().spawnMerchantCar(1700f);

        car.setSpeed(2000);

        // The pan lasts 0.5 seconds, and the car becomes clickable only when it finishes, so it
        // cannot be tapped mid-pan.
        GameApp.getInstance().getCameraController().panToX(target.x, 0.5f, new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getInteractionManager().enableClickable(car);
                hintTask = Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // The hint anchor is the same fixed target point, converted from screen to
                        // UI coordinates when the task runs.
                        Vector2 pos = StageCoords.screenToUi(target.x, target.y);
                        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.MERCHANT_HELPER_TEXT_1, pos.x, pos.y, Align.top, Align.right);

                    }
                }, 1.5f);
            }
        });

    }


    @Override
    public void dispose() {
        // The pending task is cancelled before the helper's state is torn down, so a late hint
        // cannot re-show once hideHelper has run.
        if (hintTask != null) {
            hintTask.cancel();
        }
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
        step = 0;

        if (GameApp.getInstance().getDialogManager().isDialogOpen()) {
            GameApp.getInstance().getDialogManager().hideDialog();
        }

        if (GameApp.getInstance().getMainMenu().isOpened()) {
            GameApp.getInstance().getMainMenu().close();
        }

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        // goUp reports whether a move was started; when one was, the car sequence continues inside
        // its callback.
        boolean moved = GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                moveToMerchantCarPosition();

                // In both paths the same four locks follow moveToMerchantCarPosition, applying
                // again what execute set before goUp.
                GameApp.getInstance().getCameraController().lockCamera();
                GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                GameApp.getInstance().getInteractionManager().disableAllUIElements();
                GameApp.getInstance().getInteractionManager().disableAllClickables();
            }
        });

        // When no move was started, the callback never runs, so the same sequence is performed
        // directly.
        if (!moved) {
            moveToMerchantCarPosition();

            GameApp.getInstance().getCameraController().lockCamera();
            GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getInteractionManager().disableAllClickables();
        }


    }

    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {
        // Any other dialog opening leaves the helper and its locks in place.
        if (event.getBaseDialog() instanceof MerchantDialog) {
            dispose();
        }
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        dispose();
    }
}

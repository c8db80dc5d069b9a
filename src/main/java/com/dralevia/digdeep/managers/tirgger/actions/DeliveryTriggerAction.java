/*
 * Spawns a delivery truck, stamps the delivery time and saves; it then stops the camera and pans
 * to x 0, either through the goUp callback or at once when goUp returns false. The payload is
 * ignored and is null.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import app.context.GameApp;

public class DeliveryTriggerAction extends TriggerAction {


    @Override
    public void execute(Object obj) {
        GameApp.getInstance().getCitySim().spawnDeliveryTruck(true);
        GameApp.getInstance().getPlayerData().setDeliveryTimeNow();
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getCameraController().stop();
        if(!GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getCameraController().moveToX(0.0f, 0.3f);
                    }
                })) {
            GameApp.getInstance().getCameraController().moveToX(0.0f, 0.3f);
        }

    }
}

/*
 * Spawns a delivery truck, records the delivery time as now and saves, then pans the camera to x
 * 0.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import app.context.GameApp;

public class SpawnDeliveryTruckTriggerAction extends TriggerAction{
    @Override
    public void execute(Object o) {
        GameApp.getInstance().getCitySim().spawnDeliveryTruck(true);
        GameApp.getInstance().getPlayerData().setDeliveryTimeNow();
        GameApp.getInstance().getSaveManager().save();

        // When goUp returns false, the camera is moved straight away; otherwise the move is handed
        // to goUp as its callback.
        if (!GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCameraController().moveToX(0, 0.3f);
            }
        })) {
            GameApp.getInstance().getCameraController().moveToX(0, 0.3f);
        }
    }
}

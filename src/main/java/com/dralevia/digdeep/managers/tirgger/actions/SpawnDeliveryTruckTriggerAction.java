package com.dralevia.digdeep.managers.tirgger.actions;

import app.game.GameScreen;

public class SpawnDeliveryTruckTriggerAction extends TriggerAction{
    @Override
    public void execute(Object o) {
        // The truck is spawned and the delivery time is saved before the camera moves.
        GameScreen.getContext().getCitySim().spawnDeliveryTruck(true);
        GameScreen.getContext().getPlayerData().setDeliveryTimeNow();
        GameScreen.getContext().getSaveManager().save();

        // If goUp returns false, the camera pans to x = 0 at once; otherwise it pans after
        // navigation finishes.
        if (!GameScreen.getContext().getNavigationManager().goUp(new Runnable() {
            @Override
            public void run() {
                GameScreen.getContext().getCameraController().moveToX(0, 0.3f);
            }
        })) {
            GameScreen.getContext().getCameraController().moveToX(0, 0.3f);
        }
    }
}

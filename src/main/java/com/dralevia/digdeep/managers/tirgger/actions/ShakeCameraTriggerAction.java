package com.dralevia.digdeep.managers.tirgger.actions;

import app.game.GameScreen;

public class ShakeCameraTriggerAction extends TriggerAction {

    @Override
    public void execute(Object o) {
        // Fixed shake parameters are used for every trigger.
        GameScreen.getContext().getCameraShaker().shake(15.0f, 40f, 1.4f);
    }
}

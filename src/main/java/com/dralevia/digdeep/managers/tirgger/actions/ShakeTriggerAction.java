/*
 * Shakes the camera through bounceBack with fixed arguments; the payload is ignored and is null.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import app.context.GameApp;

public class ShakeTriggerAction extends TriggerAction {

    @Override
    public void execute(Object obj) {
        GameApp.getInstance().getCameraController().bounceBack(15.0F, 40.0F, 1.4f);
    }

}

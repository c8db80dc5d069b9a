/*
 * Calls the camera controller's bounceBack with fixed values whenever triggered; the payload is
 * ignored.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import app.context.GameApp;

public class ShakeCameraTriggerAction extends TriggerAction {

    @Override
    public void execute(Object o) {
        GameApp.getInstance().getCameraController().bounceBack(15.0f, 40f, 1.4f);
    }
}

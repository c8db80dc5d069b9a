/*
 * Handles radio log actions by id. A forced log only expands its widget entry and shows the radio.
 * Any other log is unlocked in player data, announced with a RadioLogUnlockEvent, and then the
 * radio is shown.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RadioLogUnlockEvent;

import app.context.GameApp;

public class LogTriggerAction extends TriggerAction {

    @Override
    public void execute(Object obj) {
        LogPayload payload = (LogPayload) obj;

        // The forced path does not call unlockLog or fire the unlock event.
        if(payload.forced) {
            GameApp.getInstance().getHud().getRadioLogWidget().expand(payload.id);
            GameApp.getInstance().getHud().showRadio();
        } else {
            GameApp.getInstance().getPlayerData().unlockLog(payload.id);
            EventManager.quickFire(RadioLogUnlockEvent.class);

            GameApp.getInstance().getHud().showRadio();
        }
    }

    @Override
    public Object createPayload(JsonValue actionRoot) {
        // "id" is required; "forced" defaults to false when absent.
        return new LogPayload(actionRoot.getInt("id"), actionRoot.getBoolean("forced", false));
    }

    private class LogPayload {
        public int id;
        public boolean forced;

        public LogPayload(int id, boolean forced) {
            this.id = id;
            this.forced = forced;
        }
    }
}

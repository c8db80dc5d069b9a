/*
 * Turns a trigger's JSON into a log id and forced flag, then either opens that radio log directly
 * or unlocks it for the user, fires an unlock event and shows the radio.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RadioLogUnlockEvent;

import app.game.GameScreen;

public class RadioLogTriggerAction extends TriggerAction {

    @Override
    public void execute(Object o) {
        RadioLogTriggerData data = (RadioLogTriggerData) o;
        // Forced logs are expanded without being unlocked in user data, and no unlock event fires.
        if (data.forced) {
            // Immediately show this log
            GameScreen.getContext().getMainUI().getRadioLogWidget().expand(data.logId);
            GameScreen.getContext().getMainUI().showRadio();
        } else {
            GameScreen.getContext().getUserData().unlockLog(data.logId);
            EventManager.quickFire(RadioLogUnlockEvent.class);

            GameScreen.getContext().getMainUI().showRadio();
        }
    }

    @Override
    public Object createPayload(JsonValue value) {
        // A missing "forced" key defaults to false, so plain triggers take the unlock path.
        return new RadioLogTriggerData(value.getInt("id"), value.getBoolean("forced", false));
    }

    private class RadioLogTriggerData {
        public int logId;
        public boolean forced;

        public RadioLogTriggerData(int logId, boolean forced) {
            this.logId = logId;
            this.forced = forced;
        }
    }
}

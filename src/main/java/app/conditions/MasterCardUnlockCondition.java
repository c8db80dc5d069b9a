/*
 * Matches a master-card unlock event whose master id equals the string from "value"; because
 * equals is called on the event's id, a null stored id gives false.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;

public class MasterCardUnlockCondition extends EventCondition<MasterCardUnlockEvent> {

    String masterId;

    @Override
    public void parseValue(JsonValue jsonValue) {
        masterId = jsonValue.getString("value");
    }

    @Override
    public boolean matches(MasterCardUnlockEvent event) {
        return event.getMasterId().equals(masterId);
    }
}

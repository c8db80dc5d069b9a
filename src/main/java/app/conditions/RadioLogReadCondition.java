/*
 * Matches radio-log-read events whose log id equals the configured "value".
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.RadioLogReadEvent;

public class RadioLogReadCondition extends EventCondition<RadioLogReadEvent> {

    private int logId;

    @Override
    public void parseValue(JsonValue jsonValue) {
        // A missing value stores -1, which then matches only an event whose log id is -1.
        logId = jsonValue.getInt("value", -1);
    }

    @Override
    public boolean matches(RadioLogReadEvent event) {
        return logId == event.logId;
    }
}

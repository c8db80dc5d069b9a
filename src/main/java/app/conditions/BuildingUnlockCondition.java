/*
 * Matches a building-unlock event when its building id equals the string read from the JSON
 * "value" field.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.firebase.TelroNorUnlockEvent;

public class BuildingUnlockCondition extends EventCondition<TelroNorUnlockEvent> {

    private String buildingId;

    @Override
    public void parseValue(JsonValue jsonValue) {
        buildingId = jsonValue.getString("value");
    }

    @Override
    public boolean matches(TelroNorUnlockEvent event) {
        // The comparison is exact and case-sensitive, and a null stored id gives false because
        // equals is called on the event's id.
        if (event.getBuildingID().equals(buildingId)) return true;
        return false;
    }
}

/*
 * Parses an event's master list into two collections filled in the same loop: an Array in JSON
 * order and a map for lookup by id.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;

public class MasterListData {

    private final String eventId;

    private Array<MasterData> masters = new Array<>();
    private ObjectMap<String, MasterData> mastersById = new ObjectMap<>();

    public MasterListData(JsonValue data) {
        this.eventId = data.getString("event_id");

        masters = new Array<>();

        // Masters
        for (JsonValue masterData : data.get("masters")) {
            MasterData masterData1 = new MasterData(masterData);
            // A repeated id keeps both entries in the list but only the later one in the map.
            mastersById.put(masterData1.getId(), masterData1);
            masters.add(masterData1);
        }


    }


    public String getEventId() {
        return eventId;
    }

    /**
     * Returns null for an unknown id.
     */
    public MasterData getMaster(String masterId) {
        return mastersById.get(masterId);
    }


    /**
     * Returns the live Array, so changes made by callers affect this list.
     */
    public Array<MasterData> getMasters() {
        return masters;
    }
}

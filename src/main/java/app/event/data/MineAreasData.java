/*
 * Parses an event's mine areas into a map keyed by id. It also remembers the first area in JSON
 * order, because the map itself does not keep that order.
 */
package app.event.data;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class MineAreasData {


    private String eventId;

    private ObjectMap<String, MineAreaData> areasById;

    private MineAreaData firstArea;

    public MineAreasData(JsonValue data) {

        this.eventId = data.getString("event_id");

        areasById = new ObjectMap<>();


        for (JsonValue mineAreaData : data.get("mineAreas")) {
            MineAreaData areaData = new MineAreaData(mineAreaData);
            areasById.put(areaData.getId(), areaData);

            // Only the first parsed area is stored here; with an empty "mineAreas" array,
            // firstArea stays null.
            if (firstArea == null) {
                firstArea = areaData;
            }

        }

    }

    public String getEventId() {
        return eventId;
    }

    public MineAreaData getFirstArea() {
        return firstArea;
    }

    /**
     * Returns null for an unknown id.
     */
    public MineAreaData getArea(String areaId) {
        return areasById.get(areaId);
    }

    public ObjectMap<String, MineAreaData> getAreasById() {
        return areasById;
    }
}

/*
 * Parses an event's material list, building one MaterialData per JSON entry from its id, title,
 * cost and tag strings. The results go into an Array in JSON order and into a map keyed by id.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;

public class MaterialListData {

    private final String eventId;
    private Array<MaterialData> materials;
    private ObjectMap<String, MaterialData> materialsById;

    public MaterialListData(JsonValue data) {
        this.eventId = data.getString("event_id");

        materials = new Array<>();
        materialsById = new ObjectMap<>();


        for (JsonValue materialData : data.get("materials")) {

            String id = materialData.getString("id");
            String title = materialData.getString("title");
            int cost = materialData.getInt("cost");
            // Each entry must carry a "tags" array, which may be empty; each element is read as a
            // string.
            JsonValue tags = materialData.get("tags");

            Array<String> tagsList = new Array<>();

            for (JsonValue tag : tags) {
                tagsList.add(tag.asString());
            }

            MaterialData material = new MaterialData(id, title, cost, tagsList);

            materials.add(material);

            // As with masters, a repeated id leaves the later material in the map while the Array
            // holds both.
            materialsById.put(material.getId(), material);
        }
    }


    public String getEventId() {
        return eventId;
    }

    /**
     * Returns null if no material has that id.
     */
    public MaterialData getMaterial(String itemId) {
        return materialsById.get(itemId);
    }


    public Array<MaterialData> getMaterials() {
        return materials;
    }
}

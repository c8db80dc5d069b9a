/*
 * Parses an event's quest groups, handing each JSON entry to QuestGroupData and keeping the
 * results in JSON order.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.gamedata.QuestGroupData;

public class QuestGroupListData {

    private final String eventId;
    private Array<QuestGroupData> questGroups;

    public QuestGroupListData(JsonValue data) {

        this.eventId = data.getString("event_id");

        questGroups = new Array<>();

        for (JsonValue questGroup : data.get("questGroups")) {
            QuestGroupData questGroupData = new QuestGroupData(questGroup);
            questGroups.add(questGroupData);
        }
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Returns the live Array rather than a copy; it is empty when the JSON array is empty.
     */
    public Array<QuestGroupData> getQuestGroups() {
        return questGroups;
    }
}

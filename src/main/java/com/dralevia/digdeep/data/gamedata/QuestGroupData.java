/*
 * Quest group read from JSON: an id plus one QuestData per element of "quests", in file order.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class QuestGroupData {
    private int id;
    private Array<QuestData> questsList = new Array<>();

    public QuestGroupData(JsonValue jsonValue) {
        this.id = jsonValue.getInt("id");

        for (JsonValue questJsonValues : jsonValue.get("quests")) {
            questsList.add(new QuestData(questJsonValues));
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the live array, so changes by callers affect this group.
     */
    public Array<QuestData> getQuestsList() {
        return questsList;
    }
}

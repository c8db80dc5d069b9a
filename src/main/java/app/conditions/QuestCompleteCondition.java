/*
 * Matches quest-complete events for one quest id, or for any quest when the value is "?". A
 * non-negative "level_filter" also requires the player's current level to equal it.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;

import app.context.GameApp;

public class QuestCompleteCondition extends EventCondition<QuestCompleteEvent> {

    private int questId;
    private int levelFilter;

    @Override
    public void parseValue(JsonValue jsonValue) {
        // The value is compared as text first so that "?" is caught; any other value is read as an
        // int with a default of -1.
        if (!jsonValue.getString("value").equals("?")) {
            questId = jsonValue.getInt("value", -1);
        } else {
            questId = -1;
        }

        levelFilter = jsonValue.getInt("level_filter", -1);
    }

    @Override
    public boolean matches(QuestCompleteEvent event) {

        int currentLevel = GameApp.getInstance().getPlayerData().getLevel();

        if (levelFilter < 0 || currentLevel == levelFilter) {
            // -1 is the wildcard, so a configured value of -1 also matches every quest.
            if (questId == -1) {
                return true;
            }
            if (event.getQuestId() == questId) {
                return true;
            }
        }

        return false;
    }
}

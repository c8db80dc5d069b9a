/*
 * Matches deploy-start events for one mine and segment, and when "level_filter" is not negative,
 * only while the player is at that level.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.firebase.MiningDeployStartedEvent;

import app.context.GameApp;

public class MiningDeployCondition extends EventCondition<MiningDeployStartedEvent> {

    private int levelFilter;
    private String mineId;
    private int segment;

    @Override
    public void parseValue(JsonValue jsonValue) {
        mineId = jsonValue.getString("mine");
        segment = jsonValue.getInt("segment", 0);
        levelFilter = jsonValue.getInt("level_filter", -1);
    }

    @Override
    public boolean matches(MiningDeployStartedEvent event) {

        // The level is the player's current level, not a value carried by the event.
        int currentLevel = GameApp.getInstance().getPlayerData().getLevel();

        if (levelFilter < 0 || currentLevel == levelFilter) {
            // The configured segment is one below the event's index, so segment 0 matches an event
            // index of 1.
            if (mineId.equals(event.getMineId()) && segment + 1 == event.getSegmentIndex()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Matches level-change events whose level equals the configured "value" exactly, so passing that
 * level does not match.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;

public class LevelReachedCondition extends EventCondition<LevelChangeEvent> {

    private int level;

    @Override
    public void parseValue(JsonValue jsonValue) {
        // A missing "value" leaves the target level at 0.
        level = jsonValue.getInt("value",0);
    }

    @Override
    public boolean matches(LevelChangeEvent event) {
        if (event.getLevel() == level) {
            return true;
        }
        return false;
    }
}

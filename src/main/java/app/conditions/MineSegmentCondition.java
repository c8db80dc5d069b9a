/*
 * Matches the end of a mining-building deploy at one flat segment position, taken from the "value"
 * string parsed as an integer. That position is the mine's place in the game data's mine list
 * times six, plus the event's segment index.
 */
package app.conditions;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;

import app.context.GameApp;

public class MineSegmentCondition extends EventCondition<MiningBuildingDeployEndEvent> {

    private String expectedIndex;

    @Override
    public boolean matches(MiningBuildingDeployEndEvent event) {
        try {
            int mineIndex = 0;
            // This is a linear search for the event's mine; if no id matches, mineIndex ends equal
            // to the list size.
            for (MineConfigData mineConfigData : GameApp.getInstance().getGameData().getMineAreasList()) {
                if (event.getMineId().equals(mineConfigData.getId())) {
                    break;
                } else {
                    mineIndex++;
                }
            }
            // six segments per mine
            int index = mineIndex * 6 + event.getSegmentIndex();
            // For example, the third mine in the list (mineIndex 2) with segment index 3 gives 15,
            // which matches only "15".
            if (index == Integer.parseInt(expectedIndex)) {
                return true;
            }
        } catch (Exception e) {
            // an unparsable value never matches
        }
        return false;
    }

    @Override
    public void parseValue(JsonValue jsonValue) {
        expectedIndex = jsonValue.getString("value");
    }
}

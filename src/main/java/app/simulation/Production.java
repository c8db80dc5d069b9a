/*
 * One production line for the offline simulation: integer inputs paid per cycle, float output
 * rates per cycle, and a cycle length in progress units that OfflineSimulator advances by
 * getMultiplier() each simulated second.
 */
package app.simulation;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.temporary.BoosterTempData;

public class Production {

    public enum ProductionType {
        SMELTING, CRAFTING, MINING
    }

    public ObjectIntMap<String> inputs = new ObjectIntMap<>();
    public ObjectFloatMap<String> outputs = new ObjectFloatMap<>();
    public float cycleLength;

    public int count;

    public float progress;
    public boolean blocked;

    private ObjectMap<String, BoosterTempData> boosters = new ObjectMap<>();
    private ProductionType type;

    public Production(ProductionType type) {
        this.type = type;
    }

    /**
     * Product of all booster multipliers, or 1 with no boosters; boosters of 2 and 1.5 give 3.
     */
    public float getMultiplier() {
        float mult = 1f;
        for (ObjectMap.Entry<String, BoosterTempData> booster : boosters) {
            mult *= booster.b.multiplier;
        }
        return mult;
    }

    /**
     * Copies the entries into this production's own map, so the simulator removing expired
     * boosters does not alter the map passed in.
     */
    public void setBoosters(ObjectMap<String, BoosterTempData> boosters) {
        this.boosters.clear();
        for (ObjectMap.Entry<String, BoosterTempData> entry : boosters) {
            this.boosters.put(entry.a, entry.b);
        }
    }

    public ObjectMap<String, BoosterTempData> getBoosters() {
        return boosters;
    }

    public ProductionType getType() {
        return type;
    }

    public void addBooster(String key, BoosterTempData booster) {
        this.boosters.put(key, booster);
    }
}

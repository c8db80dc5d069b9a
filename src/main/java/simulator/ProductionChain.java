/*
 * Describes one production recipe for the offline simulators: input and output amounts per item,
 * simulated seconds per cycle, run state, and timed boosters whose multipliers combine.
 */
package simulator;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.temporary.BoosterTempData;

public class ProductionChain {
    public float cycleTime;
    public int batchSize;

    /**
     * Inputs are whole amounts paid per cycle; outputs are floats multiplied by the possibly
     * fractional cycle count.
     */
    public ObjectIntMap<String> inputs = new ObjectIntMap<>(); //item id, amount
    public ObjectFloatMap<String> outputs = new ObjectFloatMap<>(); //item id, amount

    private ChainCategory category;
    /**
     * progress counts boosted seconds toward cycleTime; stalled starts false, so a new chain runs
     * its first cycle without paying inputs.
     */
    public float progress;
    public boolean stalled;

    private ObjectMap<String, BoosterTempData> boosters = new ObjectMap<>();

    public ProductionChain(ChainCategory category){
        this.category = category;
    }

    public void addBooster(String boosterId, BoosterTempData booster){
        boosters.put(boosterId, booster);
    }

    public enum ChainCategory {
        SMELTING, CRAFTING, MINING, MAKERY
    }


    /**
     * Multiplies every booster's multiplier, starting from 1: no boosters give 1, and boosters of
     * 1.5 and 2 give 3.
     */
    public float getBoostMultiplier(){
        float multiplier = 1;
        for (ObjectMap.Entry<String, BoosterTempData> entry : boosters) {
            multiplier *= entry.value.multiplier;
        }
        return multiplier;
    }

    /**
     * Copies the entries into the existing map, so later changes to the passed map don't reach
     * this chain, though the booster objects themselves are shared.
     */
    public void setBoosters(ObjectMap<String, BoosterTempData> boosters) {
        this.boosters.clear();
        for (ObjectMap.Entry<String, BoosterTempData> entry : boosters) {
            this.boosters.put(entry.key, entry.value);
        }
    }

    /**
     * Returns the live map; the simulators remove expired boosters through its iterator.
     */
    public ObjectMap<String, BoosterTempData> getBoosters() {
        return boosters;
    }

    public ChainCategory getCategory() {
        return category;
    }
}

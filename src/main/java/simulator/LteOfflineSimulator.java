/*
 * Replays up to ten minutes of offline production for the LTE warehouse, one simulated second at a
 * time, then writes the results back. onResume measures the time away from the saved timestamp,
 * runs simulate, and may open a welcome-back dialog. simulate copies warehouse counts into float
 * totals and advances every registered chain each second: it purges expired boosters, pays inputs
 * and adds outputs. It then fires change events for produced materials, stores truncated totals in
 * the warehouse and fires a finish event with each chain's throughput. Chains are registered
 * through addChain and dropped by reset.
 */
package simulator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LTESimulatorFinishEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;

import java.util.Iterator;

import app.context.GameApp;

public class LteOfflineSimulator {

    /**
     * True only while simulate is executing; isRunning exposes it.
     */
    private boolean running;
    /**
     * Working stock per material as floats, so fractional outputs from boosted cycles accumulate
     * until the final integer write-back.
     */
    private ObjectFloatMap<String> materialAmounts = new ObjectFloatMap<>();
    /**
     * Total output per material during the current simulate call; it selects which materials get
     * change events and whether the popup may show.
     */
    private ObjectFloatMap<String> producedDeltas = new ObjectFloatMap<>();
    /**
     * Warehouse counts copied before the simulation changes anything, passed to the welcome-back
     * dialog.
     */
    private ObjectIntMap<String> warehouseSnapshot;

    private Array<ProductionChain> chains = new Array<>();

    /**
     * Returns true when the working stock covers every input amount; a material never seen counts
     * as 0, and an empty input map returns true.
     */
    private boolean hasEnoughMaterials(ObjectIntMap<String> inputs) {
        ObjectIntMap.Entry<String> entry;
        Iterator<ObjectIntMap.Entry<String>> iterator = inputs.iterator();
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (materialAmounts.get(entry.key, 0f) < entry.value){
                return false;
            }
        }
        return true;
    }

    public void reset() {
        materialAmounts.clear();
        chains.clear();
    }

    public void onResume() {
        long savedTimeStamp = GameApp.getInstance().getLteManager().getLteUserData().lastInGameTime;
        long awayTime = System.currentTimeMillis() - savedTimeStamp;

        // Whole seconds away, capped at 600; for example, 900 seconds away simulates only 600.
        long awaySeconds = awayTime / 1000;
        long maxSeconds = 600;
        if (awaySeconds > maxSeconds) {
            awaySeconds = maxSeconds;
        }

        simulate(awaySeconds, savedTimeStamp);

        //spawning a popup
        if (awaySeconds > 70 && savedTimeStamp > 0) {
            if (GameApp.getInstance().getLteManager().getLevel() >= 2) {
                if (producedDeltas.size > 0) {
                    if (!GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
                        GameApp.getInstance().getDialogManager().showWelcomeBack(awayTime / 1000, awaySeconds, warehouseSnapshot);
                    }
                }
            }
        }
    }

    public void simulate(long awaySeconds, long savedTimeStamp) {
        running = true;

        //saving snapshot of current warehouse state
        warehouseSnapshot = new ObjectIntMap<>(GameApp.getInstance().getLteManager().getWarehouse().getMaterials());

        // Seeds working stock by adding each warehouse count onto the float map.
        for (ObjectIntMap.Entry<String> entry : GameApp.getInstance().getLteManager().getWarehouse().getMaterials()) {
            materialAmounts.getAndIncrement(entry.key, 0f, entry.value);
        }
        producedDeltas.clear();

        for (long i = 0; i < awaySeconds; i++) {
            for (ProductionChain chain : chains) {
                //First we purge expired boosters
                for (Iterator<ObjectMap.Entry<String, BoosterTempData>> boosters = chain.getBoosters().iterator(); boosters.hasNext(); ) {
                    ObjectMap.Entry<String, BoosterTempData> entry = boosters.next();
                    // A booster expires once its end date falls before the simulated moment of
                    // tick i; with savedTimeStamp 1,000,000 ms and i = 5 the cutoff is 1,005,000
                    // ms, and removal goes through the iterator of the chain's live booster map.
                    if (entry.value.endDate < (savedTimeStamp + 1000L * i)) {
                        boosters.remove();
                    }
                }

                //Main logic: a stalled chain only tries to restart during this tick
                if (chain.stalled) {
                    if (hasEnoughMaterials(chain.inputs)) {
                        for (ObjectIntMap.Entry<String> entry : chain.inputs) {
                            materialAmounts.getAndIncrement(entry.key, 0f, 0 - entry.value);
                        }
                        chain.stalled = false;
                    } else {
                        chain.stalled = true;
                    }
                    continue;
                }
                // Each simulated second adds the product of the active booster multipliers, 1 with
                // none, so a x2 booster halves the seconds per cycle.
                chain.progress += chain.getBoostMultiplier();
                if (chain.progress >= chain.cycleTime) {
                    // fullCycles is the float quotient, not a whole count, so progress falls back
                    // to about zero and output scales with the overshoot: cycleTime 10 and
                    // progress 10.5 give 1.05 cycles and 1.05 times each output amount.
                    float fullCycles = chain.progress / chain.cycleTime;
                    chain.progress = chain.progress - fullCycles * chain.cycleTime;
                    for (ObjectFloatMap.Entry<String> entry : chain.outputs) {
                        float produced = fullCycles * entry.value;
                        materialAmounts.getAndIncrement(entry.key, 0f, produced);
                        producedDeltas.getAndIncrement(entry.key, 0f, produced);
                    }
                    // After delivering, the chain pays for its next cycle at once; if stock is
                    // short it stalls and retries once per tick in the stalled branch above.
                    if (hasEnoughMaterials(chain.inputs)) {
                        for (ObjectIntMap.Entry<String> entry : chain.inputs) {
                            materialAmounts.getAndIncrement(entry.key, 0f, 0 - entry.value);
                            // The recipe building controller, when present, hears of each input
                            // payment along with the new truncated stock.
                            if (GameApp.getInstance().getLteManager().getLteRecipeBuildingController() != null)
                                GameApp.getInstance().getLteManager().getLteRecipeBuildingController().warehouseChange(entry.key, 0 - entry.value, (int) materialAmounts.get(entry.key, 0f));
                        }
                        chain.stalled = false;
                    } else {
                        chain.stalled = true;
                    }
                }
            }
        }

        {
            for (ObjectFloatMap.Entry<String> entry : producedDeltas) {
                // These events fire before setMaterial below; the final amount is the one it
                // writes, net of inputs paid. The casts drop fractions, so 2.7 counts as 2.
                LTEWarehouseChangeEvent event = EventManager.getInstance().obtainEvent(LTEWarehouseChangeEvent.class);
                event.setMaterial(entry.key);
                event.setChangeAmount((int) entry.value);
                event.setFinalAmount((int) materialAmounts.get(entry.key, 0f));
                EventManager.getInstance().fireEvent(event);
            }

            // Every tracked material is written back truncated to int; materials without
            // production get a zero-change notice to the controller, since produced ones were
            // announced by the events above.
            for (ObjectFloatMap.Entry<String> entry : materialAmounts) {
                GameApp.getInstance().getLteManager().getWarehouse().setMaterial(entry.key, (int) entry.value, false);
                if (!producedDeltas.containsKey(entry.key)) {
                    if (GameApp.getInstance().getLteManager().getLteRecipeBuildingController() != null)
                        GameApp.getInstance().getLteManager().getLteRecipeBuildingController().warehouseChange(entry.key, 0, (int) entry.value);
                }
            }

            // The finish event collects throughput from every registered chain, stalled ones
            // included.
            LTESimulatorFinishEvent event = EventManager.getInstance().obtainEvent(LTESimulatorFinishEvent.class);
            for (ProductionChain chain : chains) {
                event.addThroughput(chain);
            }
            EventManager.getInstance().fireEvent(event);
        }

        running = false;
    }

    public void addChain(ProductionChain productionChain) {
        chains.add(productionChain);
    }

    public boolean isRunning() {
        return running;
    }
}

/*
 * Replays offline production for the main warehouse one simulated second at a time, limited by the
 * player's idle-time allowance, then writes the results back. onResume fires a start event, caps
 * the seconds away at the idle time and shrinks that allowance after long absences. It then runs
 * simulate, fires a return event and may show an offline-reward dialog. simulate first lets the
 * base building controller process the away time, then copies warehouse counts into float totals
 * and advances each registered chain per second. Afterwards it fires change events for produced
 * materials, stores truncated totals and fires a finish event with chain throughput.
 */
package simulator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.SimulatorFinishEvent;
import com.dralevia.digdeep.events.SimulatorStartEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.firebase.ReturnGameEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;

import java.util.Iterator;

import app.context.GameApp;

public class OfflineSimulator {

    /**
     * Set during simulate; on the early exit with no base building controller it is cleared again
     * before returning.
     */
    private boolean running;
    /**
     * Float working stock, so fractional boosted output builds up before the integer write-back.
     */
    private ObjectFloatMap<String> materialAmounts = new ObjectFloatMap<>();
    /**
     * Per-material output summed over this simulate call; it drives the change events and decides
     * which materials get zero-change controller notices.
     */
    private ObjectFloatMap<String> producedDeltas = new ObjectFloatMap<>();
    /**
     * Warehouse copy taken after offlineProcess but before the chain replay, handed to the
     * offline-reward dialog.
     */
    private ObjectIntMap<String> warehouseSnapshot;

    private Array<ProductionChain> chains = new Array<>();

    /**
     * True when the working stock covers every input amount; absent materials read as 0 and an
     * empty map passes.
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
        // The start event fires before any time measurement or simulation.
        SimulatorStartEvent event = EventManager.getInstance().obtainEvent(SimulatorStartEvent.class);
        EventManager.getInstance().fireEvent(event);

        long savedTimeStamp = GameApp.getInstance().getPlayerData().getLastInGameTime();
        long awayTime = System.currentTimeMillis() - savedTimeStamp;

        long awaySeconds = awayTime / 1000;
        // The away time is capped at the player's idle-time allowance; 5000 seconds away with a
        // 3600-second allowance simulates 3600.
        if (awaySeconds > GameApp.getInstance().getPlayerData().getIdleTime()) {
            awaySeconds = GameApp.getInstance().getPlayerData().getIdleTime();
        }

        // After at least an hour of simulated time, the allowance loses the seconds beyond the
        // first hour and never drops below 3600: an allowance of 7200 and 5000 seconds simulated
        // give 7200 - 1400 = 5800.
        if(awaySeconds >= 60 * 60){
            long newIdleTime = GameApp.getInstance().getPlayerData().getIdleTime() - (awaySeconds - 60 * 60);
            newIdleTime = Math.max(60 * 60, newIdleTime);
            GameApp.getInstance().getPlayerData().setIdleTime((int) newIdleTime);
        }else{
            // Shorter absences leave the allowance as it was, written back through the same
            // setter.
            GameApp.getInstance().getPlayerData().setIdleTime(GameApp.getInstance().getPlayerData().getIdleTime());
        }

        simulate(awaySeconds, savedTimeStamp);

        // The return event reports both the raw seconds away and the capped seconds actually
        // simulated.
        ReturnGameEvent returnEvent = EventManager.getInstance().obtainEvent(ReturnGameEvent.class);
        returnEvent.setAwayTime(awayTime / 1000);
        returnEvent.setIdleTime(awaySeconds);
        EventManager.getInstance().fireEvent(returnEvent);

        //spawning a popup
        if (awaySeconds > 72 && savedTimeStamp > 0) {
            if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()){
                if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME){
                    GameApp.getInstance().getDialogManager().showOfflineReward(awayTime / 1000, awaySeconds, warehouseSnapshot);
                }
            }
        }
    }

    public void simulate(long awaySeconds, long savedTimeStamp) {
        running = true;
        BaseBuildingController controller = GameApp.getInstance().getBaseBuildingController();
        // Without a base building controller nothing is simulated and the warehouse is left
        // untouched.
        if (controller == null) { running = false; return; }

        // The controller handles the away seconds on its own before the snapshot and chain replay
        // run.
        controller.offlineProcess(awaySeconds);

        //saving snapshot of current warehouse state
        warehouseSnapshot = new ObjectIntMap<>(GameApp.getInstance().getPlayerData().getWarehouse().getMaterials());

        for (ObjectIntMap.Entry<String> entry : GameApp.getInstance().getPlayerData().getWarehouse().getMaterials()) {
            materialAmounts.getAndIncrement(entry.key, 0f, entry.value);
        }
        producedDeltas.clear();

        // The counter is a float stepped by 1 and cast to long for booster expiry; each pass is
        // one simulated second.
        for (float i = 0; i < awaySeconds; i += 1f) {
            for (ProductionChain chain : chains) {
                //First we purge expired boosters
                for (Iterator<ObjectMap.Entry<String, BoosterTempData>> boosters = chain.getBoosters().iterator(); boosters.hasNext(); ) {
                    ObjectMap.Entry<String, BoosterTempData> entry = boosters.next();
                    // Boosters whose end date is earlier than this tick's simulated time are
                    // removed from the chain's live map, so later ticks use a smaller multiplier.
                    if (entry.value.endDate < (savedTimeStamp + 1000L * (long) i)) {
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
                // Progress grows by the combined booster multiplier each second; two boosters of
                // 1.5 and 2 advance it by 3.
                chain.progress += chain.getBoostMultiplier();
                if (chain.progress >= chain.cycleTime) {
                    // The quotient keeps its fraction, so progress drops to about zero and outputs
                    // scale by it: cycleTime 20 with progress 21 gives 1.05 cycles.
                    float fullCycles = chain.progress / chain.cycleTime;
                    chain.progress = chain.progress - fullCycles * chain.cycleTime;
                    for (ObjectFloatMap.Entry<String> entry : chain.outputs) {
                        float produced = fullCycles * entry.value;
                        materialAmounts.getAndIncrement(entry.key, 0f, produced);
                        producedDeltas.getAndIncrement(entry.key, 0f, produced);
                    }
                    // The next cycle's inputs are paid right after outputs land; a shortage stalls
                    // the chain until a later tick finds enough stock.
                    if (hasEnoughMaterials(chain.inputs)) {
                        for (ObjectIntMap.Entry<String> entry : chain.inputs) {
                            materialAmounts.getAndIncrement(entry.key, 0f, 0 - entry.value);
                            String material = entry.key;
                            // Each of the smelting, crafting and makery controllers that exists is
                            // told about the payment along with the new truncated stock.
                            if (GameApp.getInstance().getSmeltingBuildingController() != null)
                            GameApp.getInstance().getSmeltingBuildingController().warehouseChange(material, 0 - entry.value, (int) materialAmounts.get(material, 0f));
                            if (GameApp.getInstance().getCraftingController() != null)
                            GameApp.getInstance().getCraftingController().warehouseChange(material, 0 - entry.value, (int) materialAmounts.get(material, 0f));
                            if (GameApp.getInstance().getMakeryController() != null)
                            GameApp.getInstance().getMakeryController().warehouseChange(material, 0 - entry.value, (int) materialAmounts.get(material, 0f));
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
                WarehouseChangeEvent event = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
                event.setMaterial(entry.key);
                event.setChangeAmount((int) entry.value);
                event.setFinalAmount((int) materialAmounts.get(entry.key, 0f));
                EventManager.getInstance().fireEvent(event);
            }

            // All tracked materials are written back as truncated ints; only materials with no
            // production get a zero-change call to each present controller, as produced ones were
            // announced by the change events.
            for (ObjectFloatMap.Entry<String> entry : materialAmounts) {
                GameApp.getInstance().getPlayerData().getWarehouse().setMaterial(entry.key, (int) entry.value, false);
                if (!producedDeltas.containsKey(entry.key)) {
                    if (GameApp.getInstance().getSmeltingBuildingController() != null)
                        GameApp.getInstance().getSmeltingBuildingController().warehouseChange(entry.key, 0, (int) entry.value);
                    if (GameApp.getInstance().getCraftingController() != null)
                        GameApp.getInstance().getCraftingController().warehouseChange(entry.key, 0, (int) entry.value);
                    if (GameApp.getInstance().getMakeryController() != null)
                        GameApp.getInstance().getMakeryController().warehouseChange(entry.key, 0, (int) entry.value);
                }
            }

            // Throughput from every registered chain goes into one finish event.
            SimulatorFinishEvent event = EventManager.getInstance().obtainEvent(SimulatorFinishEvent.class);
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

/*
 * Replays time spent away from the game, one simulated second at a time, over the registered
 * productions, then writes the results back to the warehouse. onReturn() works out how many
 * seconds count, shortens the player's idle allowance and runs processOfflineProduction(); it then
 * fires the return event and may show the offline earnings. During the run, amounts are tracked as
 * floats in materialTotals and cut to ints only when events fire and the warehouse is written.
 */
package app.simulation;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.b_2;
import com.dralevia.digdeep.data.temporary.BoosterTempData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.SimulatorFinishEvent;
import com.dralevia.digdeep.events.SimulatorStartEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.firebase.ReturnGameEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import java.util.Iterator;

import app.game.GameScreen;

public class OfflineSimulator {
    /**
     * Running float amount per material; reset() empties it, and each run adds the warehouse
     * amounts onto whatever it already holds.
     */
    private ObjectFloatMap<String> materialTotals = new ObjectFloatMap<>();

    /**
     * Only the amounts gained from outputs during the current run; cleared at the start of each
     * run.
     */
    private ObjectFloatMap<String> changedMaterials = new ObjectFloatMap<>();

    private b_2<Production> productions = new b_2<>();

    private boolean simulating;

    /**
     * Copy of the warehouse taken before the simulated seconds, passed to the offline earnings
     * view.
     */
    private ObjectIntMap<String> startMaterials;

    /**
     * True when materialTotals covers every input's required amount, with a missing material
     * counting as 0; empty inputs always pass.
     */
    private boolean canAfford(ObjectIntMap<String> inputs) {
        for (ObjectIntMap.Entry<String> input : inputs) {
            if (materialTotals.i(input.a, 0f) < input.b) return false;
        }

        return true;
    }

    public void reset() {
        materialTotals.clear();
        productions.clear();
    }

    /**
     * Counted time is the away time capped at the player's idle time. Once it reaches an hour, the
     * allowance shrinks by the part beyond the hour, but never below 3600. With idle 7200 and 5400
     * s away, counted is 5400 and the new idle is max(3600, 7200 - 1800) = 5400. Shorter absences
     * write the idle time back unchanged.
     */
    public void onReturn() {
        SimulatorStartEvent event = EventManager.getInstance().obtainEvent(SimulatorStartEvent.class);
        EventManager.getInstance().fireEvent(event);

        long lastTimeInGame = GameScreen.getContext().getPlayerData().getLastInGameTime();

        long awayTimeSeconds = (System.currentTimeMillis() - lastTimeInGame) / 1000;

        long passedTimeSeconds = awayTimeSeconds;

        if (passedTimeSeconds > GameScreen.getContext().getPlayerData().getIdleTime()) {
            passedTimeSeconds = GameScreen.getContext().getPlayerData().getIdleTime();
        }

        System.out.println("passed seconds:" + passedTimeSeconds);

        if (passedTimeSeconds >= 60 * 60) {
            GameScreen.getContext().getPlayerData().setIdleTime((int) Math.max(3600, GameScreen.getContext().getPlayerData().getIdleTime() - (passedTimeSeconds - 60 * 60)));
        } else {
            GameScreen.getContext().getPlayerData().setIdleTime(GameScreen.getContext().getPlayerData().getIdleTime());
        }

        processOfflineProduction(passedTimeSeconds, lastTimeInGame);

        ReturnGameEvent returnGameEvent = EventManager.getInstance().obtainEvent(ReturnGameEvent.class);
        returnGameEvent.setAwayTime(awayTimeSeconds);
        returnGameEvent.setIdleTime(passedTimeSeconds);
        EventManager.getInstance().fireEvent(returnGameEvent);

        // The earnings view appears only for more than 72 counted seconds, a recorded last in-game
        // time above 0 and a finished tutorial.
        if (passedTimeSeconds > 72) {
            if (lastTimeInGame > 0) {
                if (GameScreen.getContext().getPlayerData().getTutorialStep() >= GameHelperManager.GameHelperStep.FINISHED.getIndex()) {
                    GameScreen.getContext().getUIManager().showOfflineEarnings(awayTimeSeconds, passedTimeSeconds, this.startMaterials);
                }
            }
        }
    }

    public void processOfflineProduction(long seconds, long lastTimeInGame) {
        // Stays true for the whole run, including the events fired at its end, so isSimulating()
        // reports true to their handlers.
        simulating = true;
        GameScreen.getContext().getOfflineProcessor().offlineProcess(seconds);

        startMaterials = new ObjectIntMap<>(GameScreen.getContext().getPlayerData().getWarehouse().getMaterials());

        for (ObjectIntMap.Entry<String> material : GameScreen.getContext().getPlayerData().getWarehouse().getMaterials()) {
            materialTotals.getAndIncrement(material.a, 0, material.b);
        }

        changedMaterials.clear();

        // one simulation step per passed second
        for (float i = 0; i < seconds; i++) {
            for (Production production : productions) {

                for (Iterator<ObjectMap.Entry<String, BoosterTempData>> boosters = production.getBoosters().iterator(); boosters.hasNext(); ) {
                    ObjectMap.Entry<String, BoosterTempData> booster = boosters.next();
                    if (booster.b.endDate < lastTimeInGame + (long) i * 1000L) {
                        boosters.remove();
                    }
                }

                // Progress grows by the booster multiplier. On reaching the cycle length, amount =
                // progress / cycleLength, and subtracting amount * cycleLength brings progress
                // back to about 0 instead of carrying a remainder. With cycleLength 10 and
                // multiplier 1.5, the seventh step gives 10.5 and amount 1.05, and an output rate
                // of 2 yields 2.1.
                if (!production.blocked) {
                    production.progress += production.getMultiplier();
                    if (production.progress >= production.cycleLength) {
                        float amount = production.progress / production.cycleLength;
                        production.progress -= amount * production.cycleLength;
                        // amount is multiplied by each output's own rate.
                        for (ObjectFloatMap.Entry<String> output : production.outputs) {
                            float produced = amount * output.b;
                            materialTotals.getAndIncrement(output.a, 0, produced);
                            changedMaterials.getAndIncrement(output.a, 0, produced);
                        }
                        // Outputs are credited before inputs are checked. The inputs for the next
                        // cycle are then paid, or the production is blocked if they can't be
                        // covered.
                        if (canAfford(production.inputs)) {
                            for (ObjectIntMap.Entry<String> input : production.inputs) {
                                materialTotals.getAndIncrement(input.a, 0,-1 * input.b);

                                if (GameScreen.getContext().getSmeltingController() != null) {
                                    GameScreen.getContext().getSmeltingController().warehouseChange(input.a, -1 * input.b, (int) materialTotals.i(input.a, 0f));
                                }
                                if (GameScreen.getContext().getCraftingController() != null) {
                                    GameScreen.getContext().getCraftingController().warehouseChange(input.a, -1 * input.b, (int) materialTotals.i(input.a, 0f));
                                }
                            }
                            production.blocked = false;
                        } else {
                            production.blocked = true;
                        }
                    }
                } else {
                    // A blocked production gains no progress; each step it retries paying its
                    // inputs, and unlike the branch above it does not notify the smelting or
                    // crafting controllers.
                    if (canAfford(production.inputs)) {
                        for (ObjectIntMap.Entry<String> input : production.inputs) {
                            materialTotals.getAndIncrement(input.a, 0,-1 * input.b);
                        }
                        production.blocked = false;
                    } else {
                        production.blocked = true;
                    }
                }
            }
        }

        // One WarehouseChangeEvent per gained material, with the change and the final amount cut
        // to ints.
        for (ObjectFloatMap.Entry<String> change : changedMaterials) {
            WarehouseChangeEvent event = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
            event.setMaterial(change.a);
            event.setChangeAmount((int) change.b);
            event.setFinalAmount((int) materialTotals.i(change.a, 0f));
            EventManager.getInstance().fireEvent(event);
        }

        // Every total is written back to the warehouse; materials absent from changedMaterials get
        // a zero-change controller update instead of an event.
        for (ObjectFloatMap.Entry<String> total : materialTotals) {
            GameScreen.getContext().getPlayerData().getWarehouse().setMaterial(total.a, (int) total.b, false);
            if (!changedMaterials.containsKey(total.a)) {
                if (GameScreen.getContext().getSmeltingController() != null) {
                    GameScreen.getContext().getSmeltingController().warehouseChange(total.a, 0, (int) total.b);
                }
                if (GameScreen.getContext().getCraftingController() != null) {
                    GameScreen.getContext().getCraftingController().warehouseChange(total.a, 0, (int) total.b);
                }
            }
        }

        // The finish event receives every production for its throughput.
        SimulatorFinishEvent event = EventManager.getInstance().obtainEvent(SimulatorFinishEvent.class);
        for (Production production : productions) {
            event.addThroughput(production);
        }
        EventManager.getInstance().fireEvent(event);
        simulating = false;
    }


    public void addProduction(Production production) {
        productions.a(production);
    }

    public boolean isSimulating() {
        return simulating;
    }
}

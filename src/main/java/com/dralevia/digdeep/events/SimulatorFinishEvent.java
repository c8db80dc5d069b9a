/*
 * Event gathering ProductionChain throughputs through addThroughput and handing back the live
 * list.
 */
package com.dralevia.digdeep.events;

import com.badlogic.gdx.utils.Array;

import simulator.ProductionChain;

public class SimulatorFinishEvent extends Event {
    private Array<ProductionChain> throughputs = new Array<>();

    /**
     * Emptying the list lets a reused instance start fresh instead of keeping earlier throughputs.
     */
    @Override
    public void reset () {
        super.reset();
        throughputs.clear();
    }

    public void addThroughput(ProductionChain throughput) {
        throughputs.add(throughput);
    }

    public Array<ProductionChain> getThroughputs() {
        return throughputs;
    }
}

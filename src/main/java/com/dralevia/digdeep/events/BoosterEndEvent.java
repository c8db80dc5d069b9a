/*
 * Event holding one AbstractBooster reference, read and written through getBooseter and
 * setBooseter.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.boosts.AbstractBooster;

public class BoosterEndEvent extends Event {

    private AbstractBooster booseter;

    public AbstractBooster getBooseter() {
        return booseter;
    }

    public void setBooseter(AbstractBooster booseter) {
        this.booseter = booseter;
    }
}

/*
 * Event holding one AbstractBooster reference, read and written through getBooster and setBooster.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.boosts.AbstractBooster;

public class BoosterStartEvent extends Event {

    private AbstractBooster booster;

    public AbstractBooster getBooster() {
        return booster;
    }

    public void setBooster(AbstractBooster booster) {
        this.booster = booster;
    }
}

/*
 * Event payload with an int level that starts at 1 unless it is set.
 */
package com.dralevia.digdeep.events;

public class TestEvent extends Event {


    int lvl = 1;

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }
}

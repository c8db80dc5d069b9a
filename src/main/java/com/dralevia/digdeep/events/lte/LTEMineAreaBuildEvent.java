/*
 * Event that holds a single mine area ID string, which stays null until its setter runs.
 */
package com.dralevia.digdeep.events.lte;

import com.dralevia.digdeep.events.Event;

public class LTEMineAreaBuildEvent extends Event {
    private String mineAreaID;

    public String getMineAreaID() {
        return mineAreaID;
    }

    public void setMineAreaID(String mineAreaID) {
        this.mineAreaID = mineAreaID;
    }
}

/*
 * Event payload carrying the identifier of a mine as a plain string, with no validation.
 */
package com.dralevia.digdeep.events;

public class MineAreaClearedEvent extends Event {
    private String mineId;

    public String getMineId() {
        return mineId;
    }

    public void setMineId(String id) {
        mineId = id;
    }
}

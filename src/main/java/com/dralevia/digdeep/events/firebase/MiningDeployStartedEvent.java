/*
 * Mutable event payload holding a mine identifier and segment index, filled through setters after
 * construction.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;

public class MiningDeployStartedEvent extends Event {

    private String mineId;
    /**
     * Stays zero until set; no range check is applied.
     */
    private int segmentIndex;

    public String getMineId() {
        return mineId;
    }

    public void setMineId(String mineId) {
        this.mineId = mineId;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }
}

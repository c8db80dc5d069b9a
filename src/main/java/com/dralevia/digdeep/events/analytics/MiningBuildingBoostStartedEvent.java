/*
 * Event for a mining building boost start; each setter writes one value under a fixed key into
 * this instance's own properties object.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

public class MiningBuildingBoostStartedEvent extends Event {
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setSegment(int segment) {
        params.put("segment", segment);
    }

    public void setMineLevel(int mineLevel) {
        // The key is the short form "mine_lvl", not "mine_level".
        params.put("mine_lvl", mineLevel);
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
    }
}

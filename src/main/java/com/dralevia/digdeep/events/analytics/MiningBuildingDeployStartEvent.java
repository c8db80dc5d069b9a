/*
 * Event that records segment, mine id and mine level through setters, each writing one value under
 * a fixed snake_case key into a property map owned by the instance.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

public class MiningBuildingDeployStartEvent extends Event {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    public void setSegment(int segment){
        params.put("segment", segment);
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
    }

    public void setMineLevel(int mineLevel) {
        params.put("mine_lvl", mineLevel);
    }

}

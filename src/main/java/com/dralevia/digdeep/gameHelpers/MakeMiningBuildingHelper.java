/*
 * Game helper that ends itself through dispose when a MiningBuildingDeployEndEvent reports a
 * segment index equal to its segmentIndex field.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;

public class MakeMiningBuildingHelper extends AbstractGameHelper {

    private int segmentIndex;

    public MakeMiningBuildingHelper() {
    }

    public void execute(int index) {
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @EventHandler
    public void onMiningBuildingCreatedEvent(MiningBuildingDeployEndEvent event) {
        // Deploy events for other segments are ignored, so the helper stays active.
        if(event.getSegmentIndex() == segmentIndex) {
            dispose();
        }
    }
}

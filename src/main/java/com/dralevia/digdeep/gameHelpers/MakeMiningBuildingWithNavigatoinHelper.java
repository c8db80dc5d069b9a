/*
 * Game helper that guides building on one mining segment. execute stores the segment index and
 * then starts the inherited helper. When that segment is reached, the UI is locked and
 * showHelperOnCreateButton is called. When a building is deployed there, dispose ends the helper,
 * resets the mining selection, re-enables the UI and hides the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.GameInstance;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.SegmentChangeEndEvent;
import com.dralevia.digdeep.events.analytics.MiningBuildingDeployEndEvent;

public class MakeMiningBuildingWithNavigatoinHelper extends AbstractGameHelper {

    private int segmentIndex;

    public MakeMiningBuildingWithNavigatoinHelper() {

    }

    private void showHelperOnCreateButton() {

    }

    @Override
    public void dispose() {
        super.dispose();
        GameInstance.get().getMiningController().resetSelection();
        GameInstance.get().getUIController().enableAllUIElements();
        GameInstance.get().getHelperController().hideHelper();
    }

    public void execute(int index) {
        // The index is stored before super.execute so both handlers compare against the requested
        // segment.
        segmentIndex = index;
        super.execute();
    }

    @EventHandler
    public void onMiningBuildingCreatedEvent(MiningBuildingDeployEndEvent event) {
        if(event.getSegmentIndex() == segmentIndex) {
            dispose();
        }
    }

    @EventHandler
    public void onSegmentChangeEvent(SegmentChangeEndEvent event) {
        if(event.getSegment() == segmentIndex) {
            GameInstance.get().getUIController().disableAllUIElements();
            showHelperOnCreateButton();
        }
    }
}

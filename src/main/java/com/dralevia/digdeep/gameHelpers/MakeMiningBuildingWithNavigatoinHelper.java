package com.dralevia.digdeep.gameHelpers;

import app.context.GameApp;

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

    /**
     * Teardown order: base cleanup first, then clear mining selection, re-enable the UI disabled
     * on segment arrival, and hide the helper.
     */
    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getMiningBuildingsManager().resetSelection();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }

    public void execute(int index) {
        super.execute();
    }

    /**
     * Deploys on other segments are ignored; only the tracked segment finishes the helper.
     */
    @EventHandler
    public void onMiningBuildingCreatedEvent(MiningBuildingDeployEndEvent event) {
        if(event.getSegmentIndex() == segmentIndex) {
            dispose();
        }
    }

    /**
     * Arriving at the tracked segment locks all UI so only the create button stays as the target
     * of the helper.
     */
    @EventHandler
    public void onSegmentChangeEvent(SegmentChangeEndEvent event) {
        if(event.getSegment() == segmentIndex) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            showHelperOnCreateButton();
        }
    }
}

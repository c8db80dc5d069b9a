/*
 * Shows how deep a mine has been dug as a whole-number percentage, recomputed from the
 * controller's current segment and mine depth on every act call.
 */
package com.dralevia.digdeep.ui.controllers;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.ui.widgets.MinePointWidget;
import com.dralevia.digdeep.utils.SpriteCache;

import app.ui.Opacity;
import app.ui.UiFactory;

import math.RandomUtils;

public class MineProgressController extends BaseControllerUI<MineAreaController> {

    private final MineAreaController mineController;
    private final MinePointWidget percentLabel;

    public MineProgressController (MineAreaController mineAreaController) {
        super(mineAreaController);
        this.mineController = mineAreaController;
        percentLabel = UiFactory.createTextWidget();

        contentTable.setBackground(SpriteCache.getWithOpacity("ui-white-square", Opacity.OPACITY_0));

        setPrefSize(120, 147);
    }

    /**
     * Counts completed segments as currentSegment minus 1 over the mine depth, then clamps to
     * 0..100. For example, segment 3 of depth 8 gives 2/8, which is 25; segment 1 gives 0.
     */
    public float getProgressPercent(MineAreaController mineAreaController) {
        int currentSegment = mineAreaController.getCurrentSegment();
        int lastSegmentIndex = mineAreaController.getMineDepth();

        int segmentsProgress = currentSegment - 1;
        float progress = (segmentsProgress * 1f)  / lastSegmentIndex;
        progress *= 100;

        progress = RandomUtils.clamp(progress,0,100);

        return progress;
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        float percentProgress = getProgressPercent(mineController);

        // Truncates toward zero before display, so 37.9 shows as 37%.
        float currentProgress = (int)percentProgress;

        percentLabel.setText((int)currentProgress + "%");
    }

    public void clearContent () {
        contentTable.clearChildren();
    }
}

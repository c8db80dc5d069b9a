/*
 * Shows how far a mine area has been dug as a whole-number percentage, recomputed from the
 * controller on every act call over a transparent background.
 */
package com.dralevia.digdeep.ui.controllers;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.ui.widgets.MiningPointWidget;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.Opacity;
import app.reward.WidgetFactory;
import com.badlogic.gdx.math.MathUtils;

public class MineProgressPanel extends ControllerPanel<MineAreaController> {

    private final MineAreaController mineArea;
    private final MiningPointWidget percentLabel;

    public MineProgressPanel(MineAreaController controller) {
        super(controller);
        this.mineArea = controller;

        this.percentLabel = WidgetFactory.createMiningPointWidget();

        contentTable.setBackground(FontFactory.getFontWithOpacity("ui-white-square", Opacity.OPACITY_0));

        setPrefSize(120f, 147f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The int cast truncates, so 29.9 shows as 29%.
        percentLabel.setText(((int) getDepthPercent(mineArea)) + "%");
    }

    public float getDepthPercent(MineAreaController mineArea) {
        // Subtracting 1 makes segment 1 read 0%. With segment 4 and depth 10, (4 − 1) / 10 × 100 =
        // 30, and results are clamped to the range 0 to 100.
        return MathUtils.clamp(((mineArea.getCurrentSegment() - 1) * 1f / mineArea.getMineDepth()) * 100f, 0, 100);
    }

    public void clearContent() {
        contentTable.clearChildren();
    }
}

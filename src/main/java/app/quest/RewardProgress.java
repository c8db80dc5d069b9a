/*
 * A segmented progress bar that lays a row of small arrows across its width, one between each pair
 * of steps, ending in a reward icon. The row is a free child actor placed by hand. It is rebuilt
 * whenever the size changes or build is called, using the step count taken from maxValue.
 */
package app.quest;

import app.reward.ColorPalette;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class RewardProgress extends AnimatedProgress {
    private Drawable rewardIcon;
    private Table iconRow;

    public RewardProgress(ColorPalette bgTexture, ColorPalette pendingTexture, ColorPalette completedTexture, String fillTexture, boolean showLabel) {
        super(bgTexture, pendingTexture, completedTexture, fillTexture, showLabel);
    }

    public void setRewardIcon(Drawable rewardIcon) {
        this.rewardIcon = rewardIcon;
        // Each call replaces the row, so the old arrows leave the table.
        if (iconRow != null) iconRow.remove();
        iconRow = new BackgroundTable();
        addActor(iconRow);
    }

    public void setDefaultIcon() {
        setRewardIcon(FontFactory.getFont("ui-reward-icon"));
    }

    /**
     * The space kept around the segments: the fill is inset by it and the arrow row starts after
     * it.
     */
    public void setSegmentSpacing(float spacing) {
        setPadding(spacing);
    }

    /**
     * Lays out the arrow row now for the current max; a later resize lays it out again.
     */
    public void build() {
        layoutArrows();
    }

    private void layoutArrows() {
        float arrowSize = 30;

        iconRow.left();
        iconRow.clearChildren();
        // The row starts half an arrow past the padding and is centred vertically on the bar.
        iconRow.setPosition(padding + arrowSize / 2f, getHeight() / 2f);
        iconRow.setSize(getWidth(), arrowSize);

        int count = (int) maxValue;
        // Gap per step: width 300 and max 5 give 300 / 5 − 30 = 30.
        float spacing = iconRow.getWidth() / (count) - arrowSize;

        // For 5 steps this draws 4 arrows. The reward icon takes the last slot.
        for (int i = 0; i < count - 1; i++) {
            Image arrow = new Image(FontFactory.getFont("ui-small-arrow"));
            arrow.setOrigin(arrowSize / 2f, arrowSize / 2f);
            arrow.setScaling(Scaling.fit);

            // Flipped vertically about the arrow's centre.
            arrow.setScaleY(-1f);

            iconRow.add(arrow).size(arrowSize).padLeft(spacing);
        }

        Image img = new Image(rewardIcon);
        img.setScaling(Scaling.fit);
        // The 60-unit icon sits 25 units closer than an arrow would and 20 units higher.
        iconRow.add(img).size(60f).padLeft(spacing - 25).padBottom(20);
    }

    @Override
    public void setMaxValue(float max) {
        super.setMaxValue(max);
        // This swaps any custom icon back to the default and leaves an empty row, so set a custom
        // icon after the max and lay the row out again with build or a resize.
        setDefaultIcon();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layoutArrows();
    }
}

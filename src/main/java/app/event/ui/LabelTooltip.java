/*
 * A single-label tooltip at font size 36, at least 300 wide, on the tooltip background. Each show
 * path clears children, sets the label text and the offsets, then calls the base showAt.
 * prepareLayout reapplies a stored direction only when one was given.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.LabelFactory;

import app.locale.LocalizationKey;

public class LabelTooltip extends Tooltip {

    private Direction alignment;

    public LabelTooltip() {
        super(LabelFactory.FontSize.SIZE_36);
        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).minWidth(300).pad(20);
    }

    @Override
    public void prepareLayout() {
        if (alignment != null) {
            setDirection(alignment);
        }
    }

    @Deprecated
    public void setText(Actor from, String text) {
        clearChildren();
        label.setKeyedText(LocalizationKey.COMMON_TEXT, text);

        super.showAt(from);
    }

    public void showWithAlignment(Actor from, LocalizationKey text, float offsetX, float offsetY, Direction alignment) {
        this.alignment = alignment;
        clearChildren();
        label.setTextKey(text);
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        super.showAt(from);
    }

    public void show(Actor from, LocalizationKey text, float offsetX, float offsetY) {
        // Passing null clears any direction kept from an earlier showWithAlignment call.
        this.showWithAlignment(from, text, offsetX, offsetY, null);
    }
}

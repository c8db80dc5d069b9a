package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.LabelFactory;

import app.locale.LocalizationKey;

public class LabelTooltip extends Tooltip {

    private Direction alignment;

    public LabelTooltip() {
        super(LabelFactory.FontSize.SIZE_36);
        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).z(300).A(20);
    }

    /**
     * Without an alignment, whatever direction Tooltip already chose is kept.
     */
    @Override
    public void prepareLayout() {
        if (alignment != null) {
            setDirection(alignment);
        }
    }

    /**
     * Leaves offsets and alignment as earlier calls set them.
     */
    @Deprecated
    public void setText(b_2 from, String text) {
        clearChildren();
        label.setKeyedText(LocalizationKey.COMMON_TEXT, text);

        super.showAt(from);
    }

    /**
     * Alignment and offsets are stored before super.showAt so they apply to this showing. The
     * alignment stays set until the next show call.
     */
    public void showWithAlignment(b_2 from, LocalizationKey text, float offsetX, float offsetY, Direction alignment) {
        this.alignment = alignment;
        clearChildren();
        label.setTextKey(text);
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        super.showAt(from);
    }

    public void show(b_2 from, LocalizationKey text, float offsetX, float offsetY) {
        this.showWithAlignment(from, text, offsetX, offsetY, null);
    }
}

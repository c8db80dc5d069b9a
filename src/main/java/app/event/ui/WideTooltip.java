/*
 * A 750-wide tooltip at font size 40 for formatted localized text. setFormattedText clears
 * children, fills the label and fixes the offsets at 0 and -50 before showing. prepareLayout
 * always picks LEFT.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.LabelFactory;

import app.locale.LocalizationKey;

public class WideTooltip extends Tooltip {

    public WideTooltip() {
        super(LabelFactory.FontSize.SIZE_40);
        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).width(750).pad(20);
    }

    public void setFormattedText(Actor from, LocalizationKey key, Object... params) {
        clearChildren();
        label.setKeyedText(key, params);
        offsetY = -50;
        offsetX = 0;

        super.showAt(from);
    }

    @Override
    public void prepareLayout() {
        setDirection(Direction.LEFT);
    }

    @Override
    public void hide() {
        super.hide();
    }
}

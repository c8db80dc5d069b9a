/*
 * Text-only tooltip showing the given localized key, placed by the base class with a small fixed
 * offset.
 */
package app.event.ui;

import app.locale.LocalizationKey;
import app.reward.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.utils.FontFactory;

public class InboxNoMessagesTooltip extends Tooltip {

    public InboxNoMessagesTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).width(400).pad(20);
    }


    public void showWithItem(Actor actor, LocalizationKey key) {
        clearChildren();

        // Applied after positioning in the base showAt: 10 units left and 45 down.
        offsetY = -45f;
        offsetX = -10f;

        label.setTextKey(key);

        super.showAt(actor);
    }

}

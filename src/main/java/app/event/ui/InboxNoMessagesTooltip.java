package app.event.ui;

import app.locale.LocalizationKey;
import app.reward.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.dralevia.digdeep.utils.FontFactory;

public class InboxNoMessagesTooltip extends Tooltip {

    public InboxNoMessagesTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).X(400).A(20);
    }


    public void showWithItem(b_2 actor, LocalizationKey key) {
        clearChildren();

        // Moves the tooltip 10 left and 45 down. The side still comes from adjustDirection.
        offsetY = -45f;
        offsetX = -10f;

        label.setTextKey(key);

        super.showAt(actor);
    }

}

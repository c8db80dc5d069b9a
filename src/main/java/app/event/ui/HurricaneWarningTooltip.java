/*
 * Text-only tooltip that always opens with its pointer on the left, shifted by a fixed offset from
 * the actor.
 */
package app.event.ui;

import app.locale.LocalizationKey;
import app.reward.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.utils.FontFactory;

public class HurricaneWarningTooltip extends Tooltip  {

    public HurricaneWarningTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).width(400).pad(20);
    }


    public void showWithItem(Actor actor, LocalizationKey key) {
        clearChildren();

        // The base showAt adds these offsets to the computed position, here 50 units left and 100
        // down.
        offsetY = -100f;
        offsetX = -50f;

        label.setTextKey(key);

        super.showAt(actor);
    }

    @Override
    public void prepareLayout() {
        // Runs after the base class picks a direction from screen space, so LEFT is always used.
        setDirection(Direction.LEFT);
    }

    @Override
    public void hide() {
        super.hide();
    }
}

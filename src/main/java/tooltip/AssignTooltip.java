/*
 * Shows a fixed attention tooltip with an icon, a wrapped message and a "go" button. Tapping the
 * button opens the production assignment screen and hides the tooltip. Positioning and the arrow
 * come from Tooltip.showAt.
 */
package tooltip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.text.StringKey;

import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

import input.TapListener;

public class AssignTooltip extends Tooltip {

    private MaterialData material;

    private final Image icon;

    private final IconTextButton assignButton;

    public AssignTooltip() {
        super(WidgetRegistry.SizeClass.SIZE_40);

        contentTable.setBackground(SpriteCache.get("ui-tooltip-background"));
        icon = new Image(SpriteCache.get("ui-attention-icon"));
        contentTable.add(icon).F(20f).K();

        label.setKey(StringKey.ATTENTION_TOOLTIP_TEXT);
        contentTable.add(label).x(500f).u(100f).z(2,25,5,25).K();

        assignButton = ButtonFactory.newLabeledButton("ui-assign-button", StringKey.GO, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        contentTable.add(assignButton).Q(167f, 73f).C(25f).F(10f);

        // The assignment opens and the tooltip hides before the event is passed on to TapListener.
        assignButton.addListener(new TapListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // open assignment
                GameScreen.getContext().getProduction().openAssignment();
                hide();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void showAt(Actor actor) {
        // Tooltip.showAt adds the arrow and content rows on every call, so the old rows are
        // removed first to avoid duplicates.
        clearChildren();

        super.showAt(actor);
    }

    public void setMaterial (MaterialData material) {
        this.material = material;
    }
}

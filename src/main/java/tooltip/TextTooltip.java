/*
 * Plain text tooltip that replaces its label, either with raw text or a localisation key, and then
 * uses the base positioning.
 */
package tooltip;

import app.text.StringKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.utils.SpriteCache;

import app.ui.WidgetRegistry;

public class TextTooltip extends Tooltip {
    public TextTooltip() {
        super(WidgetRegistry.SizeClass.SIZE_36);

        contentTable.setBackground(SpriteCache.get("ui-tooltip-background"));
        contentTable.add(label).W(200f).y(20f);
    }

    /**
     * Sets raw text that bypasses localisation, unlike showLocalizedText.
     */
    @Deprecated
    public void showText (Actor actor, String text) {
        clearChildren();
        label.setText(text);
        super.showAt(actor);
    }

    /**
     * Clears the old rows, since the base showAt adds new ones on each call.
     */
    public void showLocalizedText (Actor actor, StringKey text) {
        clearChildren();
        label.setKey(text);
        super.showAt(actor);
    }



}

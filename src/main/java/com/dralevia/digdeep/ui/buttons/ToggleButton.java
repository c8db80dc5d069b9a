/*
 * Builds a button from a localized key and switches between a selected and an unselected
 * background sprite. The constructor keeps the translated text, builds a tracked label and places
 * it through addContent. No background is set until setSelected is first called, which picks the
 * yellow sprite for true and the green one for false.
 */
package com.dralevia.digdeep.ui.buttons;

import app.media.GameResourceManager;
import app.text.Localizer;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.dralevia.digdeep.utils.SpriteCache;

public class ToggleButton extends AnimatedButton<ToggleButton> {

    private boolean selected = false;
    private String text;

    public ToggleButton(StringKey text, WidgetRegistry.SizeClass size, GameResourceManager.FontStyle fontStyle, MarkupColor color) {
        this.text = Localizer.translateKey(text);
        WrappedLabel label = WidgetRegistry.newTrackedArgButton(text, size, fontStyle, color);
        label.e(1);
        // addContent is public and called during construction, so an overriding subclass runs its
        // version before its own fields are initialized.
        addContent(this, label);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            setBackground(SpriteCache.get("ui-main-yellow-button"));
        } else {
            setBackground(SpriteCache.get("ui-main-green-button"));
        }
    }

    /**
     * Places the label with the n() cell setting; a different placement needs a subclass
     * overriding this method.
     */
    public void addContent(ToggleButton toggleButton, WrappedLabel label) {
        toggleButton.add(label).n();
    }

    public interface ContentAdder {
        void addTo(ToggleButton toggleButton, WrappedLabel label);
    }
}

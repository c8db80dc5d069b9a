/*
 * Renders a fixed 307 by 73 button with one jasmine label, showing selection by fading its
 * background table and switching the label color. onSelected fades the background out and colors
 * the label jasmine. onDeselected fades it back in, resets the button's background sprite and
 * colors the label meat brown.
 */
package com.dralevia.digdeep.ui.buttons;

import actions.Actions;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.dralevia.digdeep.utils.SpriteCache;

public class JasmineButton extends AnimatedButton<JasmineButton> {

    private final WrappedLabel label;

    public JasmineButton(StringKey name) {
        // size
        setPrefSize(307, 73);

        label = WidgetRegistry.newTrackedArgButton(name, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        label.e(1);

        add(label).n().C(10);
    }

    public void onSelected() {
        // Clearing first cancels a fade still running from the last state change, so only the
        // newest fade drives the background.
        getBackgroundTable().clearActions();
        getBackgroundTable().addAction(Actions.fadeOut(0.1f));
        label.setColor(MarkupColor.JASMINE.getColor());
    }

    public void onDeselected() {
        getBackgroundTable().getColor().d = 0;
        getBackgroundTable().clearActions();
        getBackgroundTable().addAction(Actions.fadeIn(0.1f));
        // Unlike onSelected, this also resets the button's own background sprite.
        setBackground(SpriteCache.get("ui-small-button-slot"));
        label.setColor(MarkupColor.MEAT_BROWN.getColor());
    }
}

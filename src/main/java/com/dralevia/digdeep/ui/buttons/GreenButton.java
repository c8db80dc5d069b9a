/*
 * A green-background button holding a single tracked text label built from a string key, size
 * class and colour.
 */
package com.dralevia.digdeep.ui.buttons;

import com.dralevia.digdeep.utils.SpriteCache;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class GreenButton extends AnimatedButton<GreenButton> {

    public GreenButton(StringKey textKey, WidgetRegistry.SizeClass sizeClass, MarkupColor color) {
        setBackground(SpriteCache.get("ui-main-green-button"));

        add(WidgetRegistry.newTrackedPlainButton(textKey, sizeClass, color));
    }
}

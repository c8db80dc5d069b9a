/*
 * Builds a tooltip table with a title row and a body row, both localized strings chosen by a
 * count. The count's decimal text forms the middle of a LOG-prefixed key, which ends in TITLE for
 * the heading and TEXT for the body.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.SpriteCache;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class CountTooltip extends Table {

    public CountTooltip (int count) {
        setBackground(SpriteCache.get("ui-tooltip-background"));

        // The title is shown in its own row above the content.
        Label title = WidgetRegistry.newTrackedPlainButton(StringKey.lookup(KeyPrefix.LOG, count + "", KeySuffix.TITLE),
                                                                   WidgetRegistry.SizeClass.SIZE_40,
                MarkupColor.LIGHT_YELLOW);
        title.e(1);

        // Uses the same count-based key as the title, with TEXT in place of TITLE, so a count of 3
        // reads the LOG, "3", TEXT entry.
        Label content = WidgetRegistry.newTrackedPlainButton(StringKey.lookup(KeyPrefix.LOG, count + "", KeySuffix.TEXT),
                WidgetRegistry.SizeClass.SIZE_40,
                MarkupColor.LIGHT_YELLOW);
        content.m(true);

        add(title).n().K();
        add(content).z(10, 30, 52, 30).n();
    }

}

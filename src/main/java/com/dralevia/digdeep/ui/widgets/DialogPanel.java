/*
 * Lays out a dialog frame: a title label on a header sprite, wrapped in a frame table, followed by
 * a content table that subclasses fill. The title starts with no text and gets it from setTitle,
 * which swaps the label's string key.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;
import fonts.FontManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class DialogPanel extends PrefSizeWidget<DialogPanel> {
    private final Table headerTable = new Table();
    private final Table frameTable = new Table();
    protected final Table contentTable = new Table();

    private final WrappedLabel titleLabel;

    public DialogPanel () {
        titleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_60, FontStyle.BOLD, MarkupColor.JASMINE);
        titleLabel.e(1);

        headerTable.add(titleLabel).n();
        headerTable.setBackground(SpriteCache.get("ui-dialog-header"));

        frameTable.add(headerTable).Q(985, 173).h().K();

        add(frameTable).m().K();
        add(contentTable).Q(950, 145).h().E(10);
        // Moving the content table to index 0 among this widget's children makes it draw first,
        // beneath the header frame.
        contentTable.setZIndex(0);
    }

    public void setTitle (StringKey key) {
        titleLabel.setKey(key);
    }
}

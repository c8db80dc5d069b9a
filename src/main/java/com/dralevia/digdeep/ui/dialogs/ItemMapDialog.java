/*
 * Dialog base that keeps a key-to-item map and, on each show, rebuilds a scrolling list from the
 * map's keys through the subclass's buildList. The constructor stacks a grey top bar over a
 * growing content area, and inside it a scroll pane wraps the list table. buildTopBar is called
 * from this constructor, before any subclass field initializers have run, so subclass fields it
 * touches are still unset. The close button is then appended after whatever the top bar added.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.ColorPalette;
import app.reward.Opacity;

public abstract class ItemMapDialog<K, V> extends BaseDialog {

    private final ObjectMap<K, V> itemsMap = new ObjectMap<>();

    protected final Table contentTable;
    protected final Table topTable;
    private final Table scrollPaneWrapperTable;
    private final Table itemsScrollTable;
    private final ScrollPane itemsScrollPane;

    public ItemMapDialog() {

        Opacity alpha = Opacity.OPACITY_100;
        setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", alpha, ColorPalette.LIGHT_BROWN));

        contentTable = new Table();
        topTable = new Table();
        scrollPaneWrapperTable = new Table();
        itemsScrollTable = new Table();
        itemsScrollPane = new ScrollPane(itemsScrollTable);

        // top() pins the rows to the top of the scroll pane when the list is shorter than the
        // viewport.
        itemsScrollTable.top();
        scrollPaneWrapperTable.add(itemsScrollPane).grow();
        contentTable.add(scrollPaneWrapperTable).grow();

        buildTopBar();

        topTable.add(getCloseButton());

        topTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", alpha, ColorPalette.GREY));

        add(topTable).growX().row();

        add(contentTable).grow();
    }

    @Override
    public void show() {
        super.show();

        // Clearing before rebuilding keeps repeated shows from stacking duplicate rows. Items
        // added while the dialog is open appear only on the next show.
        itemsScrollTable.clearChildren();

        // The keys are copied to a fresh array in the map's iteration order, which ObjectMap does
        // not tie to insertion order.
        buildList(itemsMap.keys().toArray(), itemsScrollTable);
    }

    abstract void buildList(Array<K> keys, Table itemsTable);

    abstract void buildTopBar();

    public void addItem(K key, V item) {
        // A key that is already present has its item replaced.
        itemsMap.put(key, item);
    }

    public boolean containsKey(K key) {
        return itemsMap.containsKey(key);
    }

    public V getItem(K key) {
        return itemsMap.get(key);
    }

    public ObjectMap<K, V> getItemsMap() {
        return itemsMap;
    }
}

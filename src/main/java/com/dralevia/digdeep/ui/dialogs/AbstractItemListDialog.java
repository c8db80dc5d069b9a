/*
 * Base for dialogs that show a scrollable list built from a keyed collection held in itemsMap. The
 * constructor nests the item table in a scroll pane, a wrapper table and the content table, and
 * adds the grey top bar before the content. On each show the item table is emptied and the
 * subclass rebuilds its rows from the collection's current keys, so items added between shows
 * appear the next time it opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.utils.SpriteCache;

import app.ui.NamedColor;
import app.ui.Opacity;

public abstract class AbstractItemListDialog<K, V> extends BaseDialog {

	private final c0_2<K, V> itemsMap = new c0_2<>();
	protected final Table contentTable;
	protected final Table topTable;
	private final Table scrollPaneWrapperTable;
	private final Table itemsScrollTable;

	private final ScrollPane itemsScrollPane;


	public AbstractItemListDialog() {
		setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.LIGHT_BROWN));
		contentTable = new Table();
		topTable = new Table();
		scrollPaneWrapperTable = new Table();
		itemsScrollTable = new Table();
		itemsScrollPane = new ScrollPane(itemsScrollTable);

		itemsScrollTable.top();

		scrollPaneWrapperTable.add(itemsScrollPane).m();
		contentTable.add(scrollPaneWrapperTable).m();

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers; the close button is added to topTable after whatever the override
		// adds.
		buildTopBar();
		topTable.add(getCloseButton());

		topTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.GREY));
		add(topTable).n().K();
		add(contentTable).m();
	}

	abstract void buildTopBar();

	@Override
	public void show() {
		super.show();
		itemsScrollTable.clearChildren();
		buildList(itemsMap.o().j(), itemsScrollTable);
	}

	abstract void buildList(b_2<K> keys, Table itemsScrollTable);

	public void addItem(K id, V item) {
		itemsMap.u(id, item);
	}

	public boolean containsKey(K id) {
		return itemsMap.e(id);
	}

	public V getItem(K key) {
		return itemsMap.j(key);
	}

	public c0_2<K, V> getItemsMap () {
		return itemsMap;
	}

}

package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.utils.SpriteCache;

import app.ui.NamedColor;
import app.ui.Opacity;

/**
 * List dialog that rebuilds its scroll content from the stored items map each time it is shown.
 */
public abstract class AbstractItemListDialog<K, V> extends BaseDialog {

	private final ObjectMap<K, V> itemsMap = new ObjectMap<>();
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

		scrollPaneWrapperTable.add(itemsScrollPane).grow();
		contentTable.add(scrollPaneWrapperTable).grow();

		// Subclasses fill the top bar before the close button is appended, so the close button
		// ends up last in the row.
		buildTopBar();
		topTable.add(getCloseButton());

		topTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.GREY));
		add(topTable).growX().row();
		add(contentTable).grow();
	}

	abstract void buildTopBar();

	@Override
	public void show() {
		// Old rows are cleared before rebuilding, so repeated opens do not duplicate entries.
		super.show();
		itemsScrollTable.clearChildren();
		buildList(itemsMap.keys().j(), itemsScrollTable);
	}

	abstract void buildList(Array<K> keys, Table itemsScrollTable);

	/**
	 * Adding an existing key replaces its item; the list changes only at the next show().
	 */
	public void addItem(K id, V item) {
		itemsMap.put(id, item);
	}

	public boolean containsKey(K id) {
		return itemsMap.containsKey(id);
	}

	public V getItem(K key) {
		return itemsMap.get(key);
	}

	/**
	 * Returns the live map, so outside changes also affect the next rebuild.
	 */
	public ObjectMap<K, V> getItemsMap () {
		return itemsMap;
	}

}

/*
 * Lays out keyed widgets in a set number of columns inside a scrolling list, with a fade overlay
 * stacked on top. Items are stored in the items field, keyed by K. The constructor, put, refresh,
 * and sizeChanged (when autoLayout is on) each call buildList, which clears listTable and re-adds
 * every visible item. Items are added in items order, or in keyOrder once setKeyOrder has been
 * called. When there is more than one column, a key equal to the string "separator" gets a
 * full-width row of its own. relayout derives the column count and the side padding from the
 * widget width.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.k_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.e0_2;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * Extension of cell group that will be showing arranged buttons in a grid
 */
public class ButtonGrid<K, V extends q_2> extends PrefSizeWidget<ButtonGrid<K, V>> {
	/**
	 * Used by buildList and firstVisibleKey only after setKeyOrder has set useKeyOrder; nothing
	 * switches that flag back off.
	 */
	private b_2<K> keyOrder;
	private boolean useKeyOrder = false;
	/**
	 * When true, every size change recomputes the columns and rebuilds the list.
	 */
	private boolean autoLayout = false;

	public interface Filter<K> {
		boolean accept(K key);
	}

	private final q_2 contentWrapper;
	private final q_2 listTable;
	/**
	 * A single holder reused for every separator row; the unordered path of buildList clears it
	 * before adding the separator item.
	 */
	private final q_2 separatorCell;
	private Filter<K> filter;

	private final k_2 scrollPane;
	/**
	 * Number of items per row. relayout may overwrite it, and buildList starts a new row whenever
	 * its running index is a multiple of it.
	 */
	protected int columns;

	protected float cellPadTop = 5, cellPadRight = 5, cellPadLeft = 5, cellPadBottom = 5;

	/**
	 * Width given to the separator item. Only relayout sets it, so it stays 0 until relayout has
	 * run.
	 */
	private float rowWidth;
	private final e0_2<K, V> items;
	private final q_2 fadeWrapper;
	private t2.n_2 scrollOffset = new t2.n_2(0, 0);

	public ButtonGrid(int columns) {
		items = new e0_2<K, V>();

		this.columns = columns;
		contentWrapper = new q_2();
		listTable = new q_2();
		separatorCell = new q_2();

		scrollPane = new k_2(listTable);
		scrollPane.v(false, false);
		scrollPane.B(true, false);

		listTable.left().top();

		fadeWrapper = new q_2();
		fadeWrapper.setBackground(SpriteCache.get("ui-scroll-vertical-fade"));

		contentWrapper.add(scrollPane).m().z(20, 10, 20, 10);

		stack(contentWrapper, fadeWrapper).m();

		buildList(items.o().j(), listTable);
	}

	public ButtonGrid() {
		this(1);
	}

	/**
	 * Converts the actor's position into listTable coordinates, so listHeight - coordsY is the
	 * distance from the top of the list down to the actor's bottom edge. Example: list 1000 high,
	 * pane 300, scrollMin 0, actor at y 200 gives 800 > 300. The first branch then runs
	 * scrollPane.p with 200 - 5 = 195. An actor lying between the two bounds leaves the pane
	 * unchanged.
	 */
	private void scrollToActor(q_2 actor) {
		// scrollOffset is a shared field used as the conversion's starting point, so it is reset
		// before each use.
		scrollOffset.r(0, 0);
		t2.n_2 coords = actor.localToAscendantCoordinates(listTable, scrollOffset);
		float scrollMin = scrollPane.m();
		float scrollMax = scrollPane.m() + scrollPane.getHeight();
		float listHeight = listTable.getHeight();
		float coordsY = coords.e;
		if (listHeight - coordsY > scrollMax) {
			// We are past the end
			scrollPane.p(0, coordsY - cellPadBottom, 0, 0);
		} else if (listHeight - coordsY - actor.getHeight() < scrollMin) {
			scrollPane.p(0, coordsY + actor.getHeight() + cellPadLeft, 0, 0);
		}
	}

	/**
	 * Null items are ignored; otherwise scrollToActor is handed to v1.i_2.a.r as a lambda rather
	 * than run directly.
	 */
	public void scrollToItem(final V item) {
		if (item != null)
		v1.i_2.a.r(() -> scrollToActor(item));
	}

	public void scrollToKey(final K key) {
		scrollToItem(items.j(key));
	}


	/**
	 * Stores the item only when items.e(key) is false, so an existing key keeps its first item;
	 * the list is rebuilt in both cases.
	 */
	public void put(K key, V item) {
		if (!items.e(key)) {
			items.u(key, item);
		}
		buildList(items.o().j(), listTable);
	}

	@Override
	public q_2 bottom() {
		return listTable.bottom();
	}

	@Override
	public q_2 center() {
		return listTable.center();
	}

	/**
	 * Returns true if the key exists in the list, even if it's not shown due to a filter.
	 */
	public boolean containsKey(K key) {
		return items.e(key);
	}

	/**
	 * Ordinary items raise index, so with columns = 3 a row break follows the 3rd, 6th and later
	 * items. The separator branch needs the key to equal the String "separator" and columns > 1;
	 * with one column the separator is added like any other item. The ordered path skips keys for
	 * which keys.m(cKey, false) is false.
	 */
	protected  void buildList(b_2<K> keys, q_2 viewGroup) {
		viewGroup.clearChildren();
		int index = 0;
		if (!useKeyOrder) {
			for (K cKey : keys) {
				if (!isVisible(cKey)) {
					continue;
				}

				if(cKey.equals("separator") && columns > 1) {
					// build special separator row
					V item = getItem(cKey);
					viewGroup.row();

					// The cell takes the separator item's preferred size, while the item itself is
					// stretched to rowWidth.
					viewGroup.add(separatorCell).z(0, 0, cellPadBottom, 0).Q(item.getPrefWidth(), item.getPrefHeight());

					viewGroup.row();
					item.setSize(rowWidth, item.getPrefHeight());
					separatorCell.clearChildren();
					separatorCell.addActor(item);
					// column counting restarts after a separator
					index = 0;
				} else {
					viewGroup.add(getItem(cKey)).z(cellPadLeft, cellPadTop, cellPadBottom, cellPadRight);
					index++;
					if (index % columns == 0) {
						viewGroup.row();
					}
				}
			}
		} else {
			for (K cKey : keyOrder) {
				if (!keys.m(cKey, false)) {
					continue;
				}

				if (!isVisible(cKey)) {
					continue;
				}

				if(cKey.equals("separator") && columns > 1) {
					// build special separator row

					viewGroup.row();
					// Unlike the unordered path, this pads the separator cell like a normal cell
					// and does not clear separatorCell first.
					viewGroup.add(separatorCell).z(cellPadLeft, cellPadTop, cellPadBottom, cellPadRight);
					viewGroup.row();

					V item = getItem(cKey);
					item.setSize(rowWidth, item.getPrefHeight());
					separatorCell.addActor(item);
					// column counting restarts after a separator
					index = 0;
				} else {
					viewGroup.add(getItem(cKey)).z(cellPadLeft, cellPadTop, cellPadBottom, cellPadRight);
					index++;
					if (index % columns == 0) {
						viewGroup.row();
					}
				}
			}
		}
	}


	/**
	 * With no filter set, every key is visible.
	 */
	protected boolean isVisible(K key) {
		return filter == null || filter.accept(key);
	}



	public void disableScrolling() {
		scrollPane.u(false);
	}

	public void enableScrolling() {
		scrollPane.u(true);
	}

	public V getItem(K key) {
		return items.j(key);
	}

	/**
	 * Returns the field itself; changes made through it are not shown until refresh.
	 */
	public e0_2<K, V> getItems() {
		return items;
	}

	@Override
	public q_2 left() {
		return listTable.left();
	}

	public void refresh() {
		buildList(items.o().j(), listTable);
	}

	/**
	 * Only removes the item from items; the list keeps showing it until refresh or another
	 * rebuild.
	 */
	public V removeItem(K key) {
		return items.w(key);
	}

	@Override
	public q_2 right() {
		return listTable.right();
	}

	public void setCellPadBottom(float cellPadBottom) {
		this.cellPadBottom = cellPadBottom;
	}

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	public void setFilter(Filter<K> filter) {
		this.filter = filter;
	}

	public void setCellPadTop(float cellPadTop) {
		this.cellPadTop = cellPadTop;
	}

	/**
	 * Sets only the right padding, which cellSpacing() then adds to cellPadTop.
	 */
	public void setCellSpacing(float cellSpacing) {
		this.cellPadRight = cellSpacing;
	}

	@Override
	public q_2 top() {
		return listTable.top();
	}

	private float cellSpacing() {
		return cellPadTop + cellPadRight;
	}

	/**
	 * Treats every cell as being as wide as the first visible item, truncating (width + spacing) /
	 * (spacing + prefWidth). Example: width 500, spacing 10, prefWidth 110 gives 510 / 120 = 4
	 * columns and a rowWidth of 4 * 120 = 480. The rest is 500 - 10 - 480 = 10, leaving 5 of
	 * padding on each side. A result of 0 keeps the previous column count. buildList is not called
	 * here.
	 */
	public void relayout () {
		// Needs at least one visible item other than the separator; with none, the layout is left
		// as it is.
		K firstKey = firstVisibleKey();
		if (firstKey == null) {
			return;
		}
		V item = getItem(firstKey);
		float prefWidth = item.getPrefWidth();

		float realWidth = getWidth();
		int cols = (int)((realWidth + cellSpacing())/ (cellSpacing() + prefWidth));

		if(cols != 0) {
			columns = cols;
			// otherwise keep the last one set up;
		}

		rowWidth = columns * (prefWidth + cellSpacing());
		float rest = getWidth() - cellSpacing() - rowWidth;
		float dif = rest/2;

		clearChildren();
		contentWrapper.clearChildren();
		contentWrapper.add(scrollPane).m().z(20, 10, 20, 10);
		stack(contentWrapper, fadeWrapper).m().z(0, dif, 0, dif);
	}


	/**
	 * Skips hidden keys and the separator, and in the ordered path also keys failing
	 * items.B().m(cKey, false); returns null if nothing is left.
	 */
	public K firstVisibleKey () {
		if(useKeyOrder) {
			for (K cKey : keyOrder) {
				if(!items.B().m(cKey, false)) {
					continue;
				}

				if (isVisible(cKey)) {
					if(!cKey.equals("separator")) {
						return cKey;
					}
				}
			}
		} else {
			for (K cKey : items.B()) {
				if (isVisible(cKey)) {
					if(!cKey.equals("separator")) {
						return cKey;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Also switches buildList and firstVisibleKey over to this order for good.
	 */
	public void setKeyOrder (b_2<K> keyOrder) {
		this.keyOrder = keyOrder;
		useKeyOrder = true;
	}

	/**
	 * relayout runs first so that refresh rebuilds the list with the new columns and rowWidth.
	 */
	protected void sizeChanged () {
		super.sizeChanged();

		if(autoLayout) {
			relayout();
			refresh();
		}
	}
}

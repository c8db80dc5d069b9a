/*
 * A vertically scrolling table of actors stored by key in insertion order. It sits inside a fade
 * overlay. Each build runs the keys through a chain of SelectionStage objects: each stage fills
 * listTable and passes a key array to the next. A FlowStage is always first. The stages read the
 * package-private padding, columns, rowWidth and separatorHolder fields directly. When a layout is
 * pending, relayout works out columns and side padding from the width, and rebuild lays the list
 * out again.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;

import com.badlogic.gdx.math.Vector2;

public class ScrollList<K, V extends Table> extends SizedTable<ScrollList<K, V>> {

    public interface KeyFilter<K> {
        boolean test(K key);
    }

    /**
     * Insertion order here is the starting key order passed to the stages.
     */
    private final OrderedMap<K, V> map;
    private final Array<SelectionStage<K, V>> stages;

    private final Table contentTable;
    private final Table listTable;
    private final ScrollPane scrollPane;
    private final Table fadeOverlay;
    private Vector2 scratchPoint;
    private KeyFilter<K> keyFilter;

    /**
     * These fields are read directly by the stages in this package. The setters here do not
     * trigger a rebuild.
     */
    float padRight = 5;
    float padBottom = 5;
    float padTop = 5;
    float padLeft = 5;
    int columns;
    /**
     * Set by relayout. The stages stretch separators to this width.
     */
    float rowWidth;
    /**
     * One holder is shared by all separators. FlowStage keeps only the latest separator in it.
     */
    final Table separatorHolder;
    private boolean layoutPending = false;

    public ScrollList() {
        this(1);
    }

    public ScrollList(int columns) {
        super();
        this.columns = columns;

        map = new OrderedMap<>();
        stages = new Array<>();
        contentTable = new Table();
        listTable = new Table();
        scratchPoint = new Vector2(0, 0);
        separatorHolder = new Table();

        scrollPane = new ScrollPane(listTable);
        scrollPane.setOverscroll(false, false);
        // Horizontal scrolling is disabled, so only vertical scrolling remains.
        scrollPane.setScrollingDisabled(true, false);



        listTable.left().top();

        fadeOverlay = new Table();
        fadeOverlay.setBackground(FontFactory.getFont("ui-scroll-vertical-fade"));

        contentTable.add(scrollPane).grow().pad(20, 10, 20, 10);

        stack(contentTable, fadeOverlay).grow();

        // The map is still empty and no stage has been added yet, so this call only clears
        // listTable.
        buildList(map.keys().toArray(), listTable);

        // Stages added later run after this one. Every shown stage clears the table before filling
        // it, so the last stage decides what is displayed.
        addStage(new FlowStage<>());
    }

    public void setPaddingLeft(float padLeft) {
        this.padLeft = padLeft;
    }

    public void setPaddingRight(float padRight) {
        this.padRight = padRight;
    }

    public void setPaddingBottom(float padBottom) {
        this.padBottom = padBottom;
    }


    private float getHorizontalPadding() {
        return padLeft + padRight;
    }

    /**
     * These alignment overrides act on listTable and return it rather than this list, so chained
     * calls go on to the inner table.
     */
    @Override
    public Table left() {
        return listTable.left();
    }

    @Override
    public Table right() {
        return listTable.right();
    }

    @Override
    public Table bottom() {
        return listTable.bottom();
    }

    @Override
    public Table top() {
        return listTable.top();
    }

    @Override
    public Table center() {
        return listTable.center();
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public void addStage(SelectionStage<K, V> stage) {
        stages.add(stage);
    }

    public void disableScrolling() {
        scrollPane.setFlickScroll(false);
    }

    public void showFadeBackground() {
        fadeOverlay.setBackground(FontFactory.getFont("ui-scroll-vertical-fade"));
    }

    public void enableScrolling() {
        scrollPane.setFlickScroll(true);
    }

    /**
     * With no filter set, every key is accepted.
     */
    boolean accepts(K key) {
        return keyFilter == null || keyFilter.test(key);
    }

    public V getActor(K key) {
        return map.get(key);
    }

    public OrderedMap<K, V> getMap() {
        return map;
    }

    public void rebuild() {
        buildList(map.keys().toArray(), listTable);
    }

    /**
     * The removed actor stays on screen until rebuild is called.
     */
    public V removeActor(K key) {
        return map.remove(key);
    }
    public void clearFadeBackground() {
        fadeOverlay.setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);
    }

    /**
     * coords.y is the actor's bottom edge with y pointing up, and scrollY is measured from the
     * top. Example: scrollY 0, pane height 300, listTable height 1000, actor at y 500 with height
     * 100. Its bottom is 500 from the top, past the visible 300, so the pane scrolls to y 500
     * minus padBottom. The second branch handles an actor above the view by bringing its top edge
     * plus padTop into view.
     */
    private void scrollToActor(Table actor) {
        scratchPoint.set(0, 0);
        Vector2 coords = actor.localToAscendantCoordinates(listTable, scratchPoint);

        float top = scrollPane.getScrollY();
        float bot = scrollPane.getScrollY() + scrollPane.getHeight();

        if (listTable.getHeight() - coords.y > bot) {
            scrollPane.scrollTo(0, coords.y - padBottom, 0, 0);
        } else if (listTable.getHeight() - coords.y - actor.getHeight() < top) {
            scrollPane.scrollTo(0, coords.y + actor.getHeight() + padTop, 0, 0);
        }
    }

    public void scrollTo(V actor) {
        if (actor != null) {
            ScrollList<K, V> list = this;
            // Posted to run on the next frame, so positions are read after pending layout has
            // happened.
            com.badlogic.gdx.Gdx.app.postRunnable(() -> list.scrollToActor(actor));
        }
    }

    public void scrollToKey(K key) {
        scrollTo(map.get(key));
    }

    public void scrollToSelected() {
        // Scrolls to the key chosen by getFirstKey, which is null when nothing is selectable.
        scrollToKey(getFirstKey());
    }

    protected void buildList(Array<K> keys, Table table) {
        table.clearChildren();

        Array<K> current = keys;

        // The stages are copied into an array first. Each stage gets the previous stage's output.
        for (SelectionStage<K, V> stage : stages.toArray(SelectionStage.class)) {
            current = stage.layout(current, table, this);
        }
    }

    public void setKeyFilter(KeyFilter<K> keyFilter) {
        this.keyFilter = keyFilter;
    }

    /**
     * A key that already exists keeps its old actor and the new value is dropped. The list is
     * rebuilt either way.
     */
    public void put(K key, V value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }

        buildList(map.keys().toArray(), listTable);
    }

    /**
     * The column count is how many padded cells fit in the width. Example: width 500, padding 5 +
     * 5, cell width 100 gives 510 / 110 = 4 columns. rowWidth is then 4 × 110 = 440, and each side
     * gets (500 − 10 − 440) / 2 = 25.
     */
    public void relayout() {
        float cellWidth;
        if(getFirstKey() != null && getActor(getFirstKey()) != null) {
            cellWidth = getActor(getFirstKey()).getPrefWidth();
        } else {
            cellWidth = 0;
        }

        int mainFit = (int) ((getWidth() + getHorizontalPadding()) / (cellWidth + getHorizontalPadding()));


        // A fit of zero keeps the previous column count instead of setting it to zero.
        if(mainFit != 0) {
            columns = mainFit;
        }

        rowWidth = columns * (cellWidth + getHorizontalPadding());

        float padding = (getWidth() - getHorizontalPadding() - rowWidth) /2f;

        // Everything is removed and added again so the new side padding takes effect. The list is
        // not rebuilt here.
        clearChildren();
        contentTable.clearChildren();

        contentTable.add(scrollPane).grow().pad(20, 10, 20, 10);
        stack(contentTable, fadeOverlay).grow().pad(0, padding, 0, padding);
    }

    public K getFirstKey() {
        K key = null;
        // Every stage is asked in turn and the last stage's answer is kept.
        for (SelectionStage<K, V> stage : stages) {
            key = stage.firstSelectable(this);
        }
        return key;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Only when a layout is pending. relayout runs first so rebuild uses the new columns and
        // rowWidth.
        if(layoutPending) {
            relayout();
            rebuild();
        }
    }

    /**
     * Sets all four paddings. It takes effect at the next rebuild or relayout.
     */
    public void setPadding(float padding) {
        this.padLeft = padding;
        this.padRight = padding;
        this.padTop = padding;
        this.padBottom = padding;
    }

    public void setLayoutPending(boolean layoutPending) {
        this.layoutPending = layoutPending;
    }
}

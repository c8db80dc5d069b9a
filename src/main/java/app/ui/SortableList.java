/*
 * A ButtonGrid that can reorder its keys before the grid is built, by ascending or descending
 * natural order or by a comparator given through setComparator. If no order is chosen, the keys
 * keep the order they arrive in.
 */
package app.ui;

import java.util.Comparator;

import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.b_2;

public class SortableList<K extends Comparable<K>, V extends q_2> extends ButtonGrid<K, V> {
    public enum SortOrder {
        ASCENDING, DESCENDING, CUSTOM
    }

    private Comparator<K> comparator;
    /**
     * Null means no sorting; CUSTOM keeps whatever comparator setComparator stored.
     */
    private SortOrder sortOrder = null;

    private final Comparator<K> ascendingComparator = new Comparator<K>() {
        @Override
        public int compare(K o1, K o2) {
            return o1.compareTo(o2);
        }
    };

    private final Comparator<K> descendingComparator = new Comparator<K>() {
        @Override
        public int compare(K o1, K o2) {
            // Negating the natural comparison reverses it, so keys 1, 3, 2 come out as 3, 2, 1.
            return -o1.compareTo(o2);
        }
    };

    public SortableList(int columns) {
        super(columns);
    }

    @Override
    protected void buildList(b_2<K> simpleList, q_2 content) {
        if (sortOrder != null) {
            switch (sortOrder) {
                case ASCENDING:
                    comparator = ascendingComparator;
                    break;
                case DESCENDING:
                    comparator = descendingComparator;
                    break;
                case CUSTOM:
                    break;
            }

            // The sort runs on the same list object that the base class then builds from.
            simpleList.sort(comparator);
        }
        super.buildList(simpleList, content);
    }

    public void setComparator(Comparator<K> comparatorParam) {
        this.sortOrder = SortOrder.CUSTOM;
        this.comparator = comparatorParam;
    }


    public SortableList() {
        this(1);
    }

}

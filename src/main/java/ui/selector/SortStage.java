/*
 * A layout stage that can sort the incoming keys before handing them to an inner FlowStage. While
 * order is null, it passes the keys on unsorted. Setting a comparator switches order to CUSTOM,
 * and from then on each layout sorts with that comparator.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

public class SortStage<K extends Comparable<K>, V extends Table> extends SelectionStage<K, V> {

    public enum SortOrder {
        ASCENDING, DESCENDING, CUSTOM
    }

    /**
     * Null means the keys are not sorted.
     */
    private SortOrder order;
    private Comparator<K> comparator;
    private final Comparator<K> naturalOrder = K::compareTo;
    private final Comparator<K> reverseOrder = SortStage::compareReversed;
    private final FlowStage<K, V> flowStage;

    /**
     * Negates the natural comparison so larger keys come first.
     */
    private static int compareReversed(Comparable a, Comparable b) {
        return -a.compareTo(b);
    }

    public SortStage() {
        this.order = null;
        this.flowStage = new FlowStage<>();
    }

    public SortStage(Comparator<K> comparator) {
        this();
        setComparator(comparator);
    }

    @Override
    public Array<K> layout(Array<K> keys, Table table, ScrollList<K, V> list) {

        // ASCENDING and DESCENDING swap in a fixed comparator. CUSTOM keeps whatever setComparator
        // stored.
        if (order != null) {
            switch (order) {
                case ASCENDING:
                    comparator = naturalOrder;
                    break;
                case DESCENDING:
                    comparator = reverseOrder;
                    break;
                case CUSTOM:
                default:
                    break;
            }

            // Sorts the array it was given in place. No copy is made.
            keys.sort(comparator);
        }

        return flowStage.layout(keys, table, list);
    }

    public void setComparator(Comparator<K> comparator) {
        // Setting a comparator also selects CUSTOM, so it is used on every later layout.
        this.order = SortOrder.CUSTOM;
        this.comparator = comparator;
    }

}

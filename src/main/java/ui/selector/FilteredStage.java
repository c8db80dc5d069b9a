/*
 * A layout stage that uses its own key list for both the order and which items appear. It shows a
 * key only if that key is also in the incoming keys and passes the list's filter. It returns just
 * the shown, non-separator keys. It also picks the first selectable key by its own order instead
 * of map order.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class FilteredStage<K, V extends Table> extends SelectionStage<K, V> {

    private Array<K> keys;

    public FilteredStage(Array<K> keys) {
        this.keys = keys;
    }

    @Override
    public Array<K> layout(Array<K> filterIn, Table table, ScrollList<K, V> list) {
        Array<K> result = new Array<>();
        // With no key list, it returns an empty result without clearing the table, so whatever is
        // there stays.
        if (keys == null) return result;

        table.clearChildren();
        int count = 0;

        for (K key : keys) {
            // contains with identity false compares using equals, so equal keys match even if they
            // are different objects.
            if (filterIn.contains(key, false) && list.accepts(key)) {
                // With more than one column, a separator gets a row of its own inside the shared
                // separatorHolder and is left out of the result.
                if(key.equals("separator") && list.columns > 1) {
                    V child = list.getActor(key);
                    table.row();
                    table.add(list.separatorHolder).pad(list.padTop, list.padLeft, list.padBottom, list.padRight);
                    table.row();
                    child.setSize(list.rowWidth, child.getPrefHeight());
                    list.separatorHolder.addActor(child);
                    // a separator starts a new row, so the column count restarts
                    count = 0;
                    continue;
                }
                result.add(key);
                table.add(list.getActor(key)).pad(list.padTop, list.padLeft, list.padBottom, list.padRight);
                count++;
                // A new row starts every columns cells. With 3 columns, cells 1 to 3 fill a row
                // and the fourth starts the next one.
                if (count % list.columns == 0) table.row();
            }
        }

        return result;
    }

    @Override
    protected K firstSelectable(ScrollList<K, V> list) {
        // Walks this stage's order and skips keys no longer in the list's map, keys the filter
        // rejects, and separators. It returns null when nothing qualifies.
        for (K key : keys) {
            if (list.getMap().orderedKeys().contains(key, false) && list.accepts(key) && !key.equals("separator")) {
                return key;
            }
        }

        return null;
    }
}

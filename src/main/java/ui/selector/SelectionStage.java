/*
 * The base for one step in ScrollList's layout chain. By default, the first selectable key is the
 * first key in map order that passes the list's filter and is not a separator, or null if none is.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public abstract class SelectionStage<K, V extends Table> {

    protected K firstSelectable(ScrollList<K, V> selectionList) {
        for (K key : selectionList.getMap().orderedKeys()) {
            if (selectionList.accepts(key) && !key.equals("separator")) {
                return key;
            }
        }
        return null;
    }

    /**
     * Receives the previous stage's keys, fills table and returns the keys for the next stage.
     */
    public abstract Array<K> layout(Array<K> keys, Table table, ScrollList<K, V> list);
}

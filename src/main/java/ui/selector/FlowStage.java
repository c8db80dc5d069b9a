/*
 * The default layout stage. It puts the actor of each accepted key into the table in the given
 * order and wraps to a new row every columns cells. When there is more than one column, a
 * separator spans its own row. The incoming keys are returned unchanged.
 */
package ui.selector;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class FlowStage<K, V extends Table> extends SelectionStage<K, V> {

    @Override
    public Array<K> layout(Array<K> keys, Table table, ScrollList<K, V> list) {
        table.clearChildren();
        int count = 0;
        for (K key : keys) {
            if (list.accepts(key)) {
                // With a single column, a separator is not special-cased and is added like any
                // other cell.
                if(key.equals("separator") && list.columns > 1) {
                    V child = list.getActor(key);
                    table.row();
                    // The holder cell is sized to the separator's preferred size. The separator
                    // itself is then stretched to rowWidth.
                    table.add(list.separatorHolder).pad(0, 0, list.padBottom, 0).size(child.getPrefWidth(), child.getPrefHeight());
                    table.row();
                    child.setSize(list.rowWidth, child.getPrefHeight());
                    // Clearing the holder first leaves only the latest separator in it, because a
                    // single holder is shared by the whole list.
                    list.separatorHolder.clearChildren();
                    list.separatorHolder.addActor(child);
                    // a separator starts a new row, so the column count restarts
                    count = 0;
                    continue;
                }
                table.add(list.getActor(key)).pad(list.padTop, list.padLeft, list.padBottom, list.padRight);
                count++;
                if (count % list.columns == 0) table.row();
            }
        }

        // Keys the filter rejected are still returned, so the next stage still receives them.
        return keys;
    }
}

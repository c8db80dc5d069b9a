/*
 * Applies the LinearLayoutMatcher handling to TableRow through the class that getViewClass
 * returns.
 */
package app.canvas;

import android.widget.TableRow;

import hc.s_2;
import nc.b_2;

public final class TableRowInspector extends LinearLayoutMatcher {
    public final b_2<?> viewClass = s_2.c(TableRow.class);

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

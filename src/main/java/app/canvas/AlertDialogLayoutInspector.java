/*
 * Applies the LinearLayoutCompatTarget handling to the AppCompat AlertDialogLayout, whose class is
 * looked up by name and returned from getViewClass.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class AlertDialogLayoutInspector extends LinearLayoutCompatTarget {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.AlertDialogLayout");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

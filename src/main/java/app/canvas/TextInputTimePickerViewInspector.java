/*
 * Applies the RelativeLayoutTarget handling to the platform's TextInputTimePickerView, found by
 * its fully qualified class name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class TextInputTimePickerViewInspector extends RelativeLayoutTarget {
    public final b_2<?> viewClass = ClassFinder.findClass("android.widget.TextInputTimePickerView");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

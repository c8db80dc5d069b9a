/*
 * Applies the TextViewMatcher2 text handling to the platform's internal NumericTextView, found by
 * class name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class NumericTextViewInspector extends TextViewMatcher2 {
    public final b_2<?> viewClass = ClassFinder.findClass("com.android.internal.widget.NumericTextView");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

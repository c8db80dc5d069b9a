/*
 * Applies the LinearLayoutMatcher handling to the platform's internal ButtonBarLayout, whose class
 * is found by name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class ButtonBarLayoutInspector extends LinearLayoutMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass("com.android.internal.widget.ButtonBarLayout");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Applies the LinearLayoutMatcher handling to the platform's internal ListMenuItemView, looked up
 * by class name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class ListMenuItemViewInspector extends LinearLayoutMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass("com.android.internal.view.menu.ListMenuItemView");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Applies the text view matcher's handling to the AppCompat action menu item view, whose class is
 * looked up by name.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class ActionMenuItemViewMatcher extends TextViewMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.view.menu.ActionMenuItemView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

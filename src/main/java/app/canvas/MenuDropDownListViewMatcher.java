/*
 * Matches the AppCompat menu popup's nested drop-down list view by class name, handled as
 * ListPopupMatcher does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class MenuDropDownListViewMatcher extends ListPopupMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.MenuPopupWindow$MenuDropDownListView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Applies the ListPopupMatcher handling to MenuDropDownListView; the dollar sign in the lookup
 * name marks it as a nested class of MenuPopupWindow.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class PopupListViewInspector extends ListPopupMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass(
        "android.widget.MenuPopupWindow$MenuDropDownListView");

    @Override
    public final b_2<?> getViewClass() {
        return viewClass;
    }
}

/*
 * Matches the AppCompat AlertController's nested RecycleListView by class name, handled as
 * ListMatcher does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class RecycleListViewMatcher extends ListMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.app.AlertController$RecycleListView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Matches the Material NavigationView by class name and gives it ScrollFrameMatcher's handling.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class NavigationViewMatcher extends ScrollFrameMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("com.google.android.material.navigation.NavigationView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Narrows LinearLayoutMatcher to the Material TabLayout's nested TabView, looked up by class name.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class TabViewMatcher extends LinearLayoutMatcher {
    public final KClass<?> viewClass4 = ClassFinder.findClass("com.google.android.material.tabs.TabLayout$TabView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass4;
    }
}

/*
 * Matches the Material BaselineLayout, looked up by class name, and adds nothing beyond
 * SimpleViewTargetBase.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;
import ua.SimpleViewTargetBase;

public final class BaselineLayoutMatcher extends SimpleViewTargetBase {
    public final KClass<?> viewClass = ClassFinder.findClass("com.google.android.material.internal.BaselineLayout");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

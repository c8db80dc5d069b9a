/*
 * Matches the AndroidX FragmentContainerView by class name and handles it as FrameLayoutInspector
 * does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class FragmentContainerViewMatcher extends FrameLayoutInspector {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.fragment.app.FragmentContainerView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Matches the platform PopupWindow's nested background view by class name, handled as
 * FrameLayoutInspector does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class PopupBackgroundViewMatcher extends FrameLayoutInspector {
    public final KClass<?> viewClass = ClassFinder.findClass("android.widget.PopupWindow$PopupBackgroundView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

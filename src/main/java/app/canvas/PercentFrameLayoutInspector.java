/*
 * Applies the FrameLayoutInspector handling to the AndroidX PercentFrameLayout, whose class is
 * looked up by name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class PercentFrameLayoutInspector extends FrameLayoutInspector {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.percentlayout.widget.PercentFrameLayout");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Matches the platform ScrollView and gives it FrameLayoutInspector's handling.
 */
package app.canvas;

import android.widget.ScrollView;
import hc.Reflection;
import nc.KClass;

public final class ScrollViewMatcher extends FrameLayoutInspector {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(ScrollView.class);

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Matches the platform HorizontalScrollView and reports its current scroll position through
 * getScrollOffset.
 */
package app.canvas;

import android.graphics.Point;
import android.view.View;
import android.widget.HorizontalScrollView;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ua.SimpleViewTargetBase;

public class HorizontalScrollViewMatcher extends SimpleViewTargetBase {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(HorizontalScrollView.class);

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass;
    }

    @Override
    public final Point getScrollOffset(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new Point(view.getScrollX(), view.getScrollY());
    }
}

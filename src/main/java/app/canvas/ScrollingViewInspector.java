/*
 * Handles views that implement the AndroidX ScrollingView interface, reporting their scroll offset
 * from computeHorizontalScrollOffset and computeVerticalScrollOffset and always descending into
 * their children.
 */
package app.canvas;

import android.graphics.Point;
import android.view.View;

import androidx.core.view.ScrollingView;

import hc.m_2;
import inspector.NodeVisitor;
import inspector.SimpleViewTargetBase;
import nc.b_2;
import util.ClassFinder;

public final class ScrollingViewInspector extends SimpleViewTargetBase {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.core.view.ScrollingView");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }

    @Override
    public final Point getScrollOffset(View view) {
        Point computed;
        m_2.f(view, "view");
        // Views that don't implement the interface, and any exception from the compute calls, fall
        // back to the inherited offset.
        if (!(view instanceof ScrollingView)) {
            return super.getScrollOffset(view);
        }
        try {
            int h = ((ScrollingView) view).computeHorizontalScrollOffset();
            // Example: a list scrolled 300 pixels down yields Point(0, 300).
            computed = new Point(h, ((ScrollingView) view).computeVerticalScrollOffset());
            return computed;
        } catch (Exception e) {
            return super.getScrollOffset(view);
        }
    }

    @Override
    public final boolean skipsChildren(View view) {
        m_2.f(view, "view");
        // Children are never skipped here, whatever the superclass would decide.
        return false;
    }

    @Override
    public final NodeVisitor.TraversalMode getTraversalMode(View view) {
        m_2.f(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }
}

/*
 * Matches the AppCompat content frame layout, looked up by class name, and always asks the visitor
 * to traverse into it.
 */
package app.canvas;

import android.view.View;
import hc.Intrinsics;
import nc.KClass;
import ra.ClassFinder;
import ua.NodeVisitor;
import ua.SimpleViewTargetBase;

public final class ContentFrameLayoutMatcher extends SimpleViewTargetBase {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.ContentFrameLayout");

    @Override
    public final NodeVisitor.TraversalMode getTraversalMode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

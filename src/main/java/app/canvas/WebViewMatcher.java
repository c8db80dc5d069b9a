/*
 * Matches the platform WebView, tags it WEB_VIEW, never treats it as a leaf and always asks to
 * traverse into it.
 */
package app.canvas;

import android.view.View;
import android.webkit.WebView;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ua.NodeVisitor;
import ya.Overlay.Frame.Scene.Node.NodeKind;

public final class WebViewMatcher extends NodeVisitor {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(WebView.class);

    @Override
    public final boolean isLeafNode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return false;
    }

    @Override
    public final NodeVisitor.TraversalMode getTraversalMode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }

    @Override
    public final KClass<?> getViewClass() {
        return viewClass;
    }

    @Override
    public final NodeKind getNodeKind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeKind.WEB_VIEW;
    }
}

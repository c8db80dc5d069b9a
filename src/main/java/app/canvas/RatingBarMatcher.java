/*
 * Collects a RatingBar as its background plus its whole progress drawable, converted as one node
 * and shifted by the view's padding.
 */
package app.canvas;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RatingBar;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ra.NodeCollector;
import ya.Overlay.Frame.Scene.Node.DrawableNode;

import java.util.List;

public class RatingBarMatcher extends AbsSeekBarMatcher {
    public final KClass<?> viewClass3 = Reflection.getOrCreateKotlinClass(RatingBar.class);

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass3;
    }

    @Override
    public final void collectBounds(View view, List<DrawableNode> list) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(list, "result");
        // super is not called, so the thumb and recorded progress pieces of the parent matchers
        // are not gathered; the background is added unshifted.
        Drawable background = view.getBackground();
        DrawableNode drawableNode = null;
        NodeCollector.collect(list, background == null ? null : DrawableKt.toDrawableInfo(background));
        if (!(view instanceof RatingBar)) {
            return;
        }
        RatingBar ratingBar = (RatingBar) view;
        Drawable progressDrawable = ratingBar.getProgressDrawable();
        if (progressDrawable != null) {
            drawableNode = DrawableKt.toDrawableInfo(progressDrawable);
        }
        if (drawableNode == null) {
            return;
        }
        // Padding (8, 2) moves the progress drawable's bounds 8 right and 2 down.
        drawableNode.getBounds().offset(ratingBar.getPaddingLeft(), ratingBar.getPaddingTop());
        NodeCollector.collect(list, drawableNode);
    }
}

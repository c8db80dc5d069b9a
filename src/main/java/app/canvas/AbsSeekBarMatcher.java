/*
 * Extends the progress bar matching to seek bars by adding the thumb drawable after the parent's
 * nodes. collectBounds first lets ProgressBarMatcher gather its parts, then converts the thumb,
 * shifts it into the padded area and hands it to NodeCollector. Traversal is always requested.
 */
package app.canvas;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsSeekBar;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ra.NodeCollector;
import ua.NodeVisitor;
import ya.Overlay.Frame.Scene.Node.DrawableNode;
import ya.Overlay.Frame.Scene.Node.NodeKind;

import java.util.List;

public class AbsSeekBarMatcher extends ProgressBarMatcher {
    /**
     * getViewClass reports this value instead of the inherited ProgressBar field.
     */
    public final KClass<?> viewClass2 = Reflection.getOrCreateKotlinClass(AbsSeekBar.class);

    @Override
    public final NodeVisitor.TraversalMode getTraversalMode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }

    @Override
    public KClass<?> getViewClass() {
        return viewClass2;
    }

    @Override
    public void collectBounds(View view, List<DrawableNode> list) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(list, "result");
        super.collectBounds(view, list);
        if (!(view instanceof AbsSeekBar)) {
            return;
        }
        AbsSeekBar absSeekBar = (AbsSeekBar) view;
        Drawable drawable = absSeekBar.getThumb();
        DrawableNode drawableNode = null;
        if (drawable != null) {
            drawableNode = DrawableKt.toDrawableInfo(drawable);
        }
        if (drawableNode != null) {
            Rect rect = drawableNode.getBounds();
            if (rect != null) {
                // The thumb is placed at padding left minus the thumb offset; e.g. paddingLeft 16
                // and thumbOffset 8 move its bounds right by 8, and down by paddingTop.
                rect.offset(absSeekBar.getPaddingLeft() - absSeekBar.getThumbOffset(), absSeekBar.getPaddingTop());
            }
        }
        // Reached even when there is no thumb, in which case drawableNode is still null here.
        NodeCollector.collect(list, drawableNode);
    }

    @Override
    public final NodeKind getNodeKind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Returns null instead of the parent's PROGRESS or SPINNING_WHEEL choice, and being final,
        // subclasses keep this.
        return null;
    }
}

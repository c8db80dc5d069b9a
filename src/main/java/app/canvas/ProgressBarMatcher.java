/*
 * Turns a ProgressBar into drawable nodes and decides whether it can be a leaf. collectBounds adds
 * the parent's nodes, then either the single indeterminate drawable or the pieces the progress
 * drawable paints when replayed into a RecordingCanvas, each shifted by left and top padding. The
 * recorder belongs to the matcher and is reused across calls, so after each replay its state is
 * restored and its command list emptied. isLeafNode and getNodeKind both branch on indeterminate
 * state or its drawables.
 */
package app.canvas;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import app.extensions.ViewExtensionsKt;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ra.NodeCollector;
import ua.NodeVisitor;
import ya.Overlay.Frame.Scene.Node.DrawableNode;
import ya.Overlay.Frame.Scene.Node.NodeKind;

import java.util.List;

public class ProgressBarMatcher extends NodeVisitor {
    /**
     * Shared by every collectBounds call on this matcher; its commands list accumulates what the
     * progress drawable draws until cleared below.
     */
    public final RecordingCanvas recorder = new RecordingCanvas();
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(ProgressBar.class);

    @Override
    public void collectBounds(View view, List<DrawableNode> list) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(list, "result");
        super.collectBounds(view, list);
        if (!(view instanceof ProgressBar)) {
            return;
        }
        ProgressBar progressBar = (ProgressBar)view;
        // An indeterminate bar contributes only its indeterminate drawable, as one node; the
        // progress drawable is skipped.
        if (progressBar.isIndeterminate()) {
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            DrawableNode drawableNode;
            if (indeterminateDrawable == null) {
                drawableNode = null;
            } else {
                drawableNode = DrawableKt.toDrawableInfo(indeterminateDrawable);
            }

            if (drawableNode != null) {
                // Padding (12, 4) turns bounds (0,0,100,8) into (12,4,112,12).
                drawableNode.getBounds().offset(progressBar.getPaddingLeft(), progressBar.getPaddingTop());
                NodeCollector.collect(list, drawableNode);
            }
            return;
        }
        Drawable progressDrawable = progressBar.getProgressDrawable();
        if (progressDrawable == null) {
            return;
        }
        // Draw the progress drawable into the recording canvas to collect its parts
        int state = this.recorder.pushState();
        // When the direction helper reports 2, the replay is mirrored on the x axis.
        if (ViewExtensionsKt.getLayoutDirectionSign(progressBar) == 2) {
            this.recorder.scale(-1.0f, 1.0f);
        }
        Rect bounds = progressDrawable.getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "drawable.bounds");
        this.recorder.clipRect(bounds);
        progressDrawable.draw(this.recorder);
        // Restoring before the loop keeps the mirror and clip from carrying into the next call on
        // this shared recorder.
        this.recorder.restoreState(state);
        for (DrawableNode drawableNode : this.recorder.commands) {
            drawableNode.getBounds().offset(progressBar.getPaddingLeft(), progressBar.getPaddingTop());
            NodeCollector.collect(list, drawableNode);
        }
        // Emptying the list keeps these nodes from being added again on the next call.
        this.recorder.commands.clear();
    }

    @Override
    public final boolean isLeafNode(View view) {
        ProgressBar progressBar;
        Drawable indeterminateDrawable;
        boolean hasAnimatedDrawable = false;
        Intrinsics.checkNotNullParameter(view, "view");
        // A leaf needs the parent's leaf test to pass, no animated indeterminate drawable, and a
        // progress drawable that is absent or static; e.g. a static progress drawable with an
        // animated indeterminate one gives false.
        if (super.isLeafNode(view)) {
            if (!(view instanceof ProgressBar)) {
                return false;
            } else {
                progressBar = (ProgressBar) view;
                indeterminateDrawable = progressBar.getIndeterminateDrawable();
                if (indeterminateDrawable != null) {
                    if (!DrawableKt.isStatic(indeterminateDrawable)) {
                        hasAnimatedDrawable = true;
                    }
                }
                if (hasAnimatedDrawable) {
                    return false;
                }
                Drawable drawable = progressBar.getProgressDrawable();
                if (drawable == null) {
                    return true;
                } else if (DrawableKt.isStatic(drawable)) {
                    return true;
                }

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public NodeVisitor.TraversalMode getTraversalMode(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }

    @Override
    public KClass<?> getViewClass() {
        return viewClass;
    }

    @Override
    public NodeKind getNodeKind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        boolean indeterminate;
        if (view instanceof ProgressBar) {
            if (((ProgressBar) view).isIndeterminate()) {
                indeterminate = true;
            } else {
                indeterminate = false;
            }
        } else {
            indeterminate = false;
        }

        // Indeterminate bars are SPINNING_WHEEL; determinate bars and any view that is not a
        // ProgressBar get PROGRESS.
        return (indeterminate ? NodeKind.SPINNING_WHEEL : NodeKind.PROGRESS);
    }
}

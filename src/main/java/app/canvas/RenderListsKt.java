/*
 * Flattens a tree of view nodes into an ordered list of rectangle commands for drawing. For each
 * visible node it emits background highlights, then its bounds, then its children's commands, then
 * foreground highlights, so later entries belong on top. Alpha multiplies down the tree, and a
 * node whose combined alpha is 0 contributes nothing, not even its children.
 */
package app.canvas;

import android.graphics.Rect;

import java.util.List;

import model.Overlay.Frame.Scene.ViewNode;
import util.RectConvertersKt;

public final class RenderListsKt {
    /**
     * Each drawable's top color byte is node alpha times inherited alpha: 0.5 and 1.0 give 127; a
     * null node alpha counts as 1.0.
     */
    public static final void addHighlights(float alpha, List<ViewNode.DrawableNode> drawableNodes, List<RectCommand> output) {
        for (ViewNode.DrawableNode drawableNode : drawableNodes) {
            Integer cornerRadius = drawableNode.getCornerRadius();
            int backgroundColor = drawableNode.getColor();
            Float nodeAlpha = drawableNode.getAlpha();
            int boxColor = (int) ((nodeAlpha == null ? 1.0f : nodeAlpha) * alpha * 255) << 24;
            // Keeps only the RGB bits of the drawable color so the computed alpha byte replaces
            // its own.
            int i = backgroundColor & 16777215;
            output.add(new RectCommand.Highlight(RectConvertersKt.toRectF(drawableNode.getRect()), cornerRadius == null ? 0.0f : cornerRadius.intValue(), boxColor | i));
        }
    }

    public static final void collectRects(
        List<ViewNode> nodes,
        Rect parentRect,
        float parentAlpha,
        List<RectCommand> output
    ) {
        for (ViewNode node : nodes) {

            float alpha = (node.getAlpha() == null ? 1.0f : node.getAlpha().floatValue()) * parentAlpha;
            if (!(alpha == 0.0f)) {
                // Copies the node rect so clipping to the parent leaves the node's own rect intact
                // for the bounds command.
                Rect rect = new Rect(node.getRect());
                // Rect.intersect leaves the copy unchanged when the rects don't meet; then no
                // bounds command is added, but drawables and children are still visited.
                boolean intersects = rect.intersect(parentRect);
                List<ViewNode.DrawableNode> background = node.getBackgroundDrawables();
                if (background != null) {
                    addHighlights(alpha, background, output);
                }
                if (intersects) {
                    output.add(new RectCommand.RectBounds(
                        RectConvertersKt.toRectF(node.getRect()), RectConvertersKt.toRectF(rect)));
                }
                List<ViewNode> children = node.getChildren();
                if (children != null) {
                    collectRects(children, rect, alpha, output);
                }
                List<ViewNode.DrawableNode> foreground = node.getForegroundDrawables();
                if (foreground != null) {
                    addHighlights(alpha, foreground, output);
                }
            }
        }
    }
}

/*
 * Function object that shifts each node's bounds by a fixed x and y offset and then appends the
 * node to a captured list.
 */
package app.canvas;

import gc.Function1;
import hc.Intrinsics;
import hc.Lambda;
import java.util.List;
import app.wireframe.Unit;
import ya.Overlay.Frame.Scene.Node.DrawableNode;

public final class BoundsOffsetCollector extends Lambda implements Function1 {
    public final int offsetX;
    public final int offsetY;
    public final List<DrawableNode> nodes;

    @Override
    public final Object invoke(Object value) {
        DrawableNode drawableNode = (DrawableNode)value;
        Intrinsics.checkNotNullParameter(drawableNode, "it");
        // The node's own Rect is changed in place; offset (10, 20) turns bounds (0,0,5,5) into
        // (10,20,15,25) before the add.
        drawableNode.getBounds().offset(this.offsetX, this.offsetY);
        this.nodes.add(drawableNode);
        return Unit.INSTANCE;
    }

    public BoundsOffsetCollector(int n, int n2, List<DrawableNode> list) {
        // Arity 1 matches the single node each invoke call receives.
        super(1);
        this.offsetX = n;
        this.offsetY = n2;
        this.nodes = list;
    }
}

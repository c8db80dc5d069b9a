/*
 * Adds a compound button's own button drawable to the drawable nodes that its parent type
 * collects, and matches views by the CompoundButton class.
 */
package app.canvas;

import android.view.View;
import android.widget.CompoundButton;

import java.util.List;

import capture.model.view.node.info.DrawableNode;
import util.NodeCollector;

public class CompoundButtonSpec extends ButtonTarget {
    public final nc.b_2<?> compoundButtonClass = hc.s_2.c(CompoundButton.class);

    @Override
    public nc.b_2<?> getTargetClass() {
        return compoundButtonClass;
    }

    @Override
    public void collectCompoundDrawables(View view, List<DrawableNode> result) {
        super.collectCompoundDrawables(view, result);
        // The parent's nodes are kept even when the view is not a CompoundButton.
        if (!(view instanceof CompoundButton)) return;
        var drawable = CompoundButtonKt.resolveButtonDrawable((CompoundButton) view);
        // toDrawableInfo gives null when the sampled colour is fully transparent.
        NodeCollector.addIfNotNull(result, drawable == null ? null : DrawableKt.toDrawableInfo(drawable));
    }
}

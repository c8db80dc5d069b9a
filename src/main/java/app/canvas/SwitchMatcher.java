/*
 * Adds a Switch's track and thumb drawables after the nodes its CompoundButtonSpec parent
 * collects.
 */
package app.canvas;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ra.NodeCollector;
import ya.Overlay.Frame.Scene.Node.DrawableNode;

import java.util.List;

public final class SwitchMatcher extends CompoundButtonSpec {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(Switch.class);

    @Override
    public final KClass<?> getViewClass() {
        return viewClass;
    }

    @Override
    public final void collectBounds(View view, List<DrawableNode> list) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(list, "result");
        // Parent nodes come first, so the track and thumb follow them in the list.
        super.collectBounds(view, list);
        if (!(view instanceof Switch)) {
            return;
        }
        Switch switchView = (Switch) view;
        Drawable trackDrawable = switchView.getTrackDrawable();
        // The track is added before the thumb; neither set of bounds is shifted by padding here.
        NodeCollector.collect(list, trackDrawable == null ? null : DrawableKt.toDrawableInfo(trackDrawable));
        Drawable thumbDrawable = switchView.getThumbDrawable();
        NodeCollector.collect(list, thumbDrawable != null ? DrawableKt.toDrawableInfo(thumbDrawable) : null);
    }
}

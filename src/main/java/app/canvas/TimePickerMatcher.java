/*
 * Matches the platform TimePicker and labels it TIME_PICKER, inheriting the rest from
 * FrameLayoutInspector.
 */
package app.canvas;

import android.view.View;
import android.widget.TimePicker;
import hc.Intrinsics;
import hc.Reflection;
import nc.KClass;
import ya.Overlay.Frame.Scene.Node.NodeKind;

public final class TimePickerMatcher extends FrameLayoutInspector {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(TimePicker.class);

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }

    @Override
    public final NodeKind getNodeKind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return NodeKind.TIME_PICKER;
    }
}

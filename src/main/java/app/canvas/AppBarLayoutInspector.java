/*
 * Inspects AppBarLayout views on top of the linear layout handling. After the superclass adds its
 * foreground drawables, the status bar foreground drawable is appended, with its rectangle moved
 * up by the layout's current offset. That offset is read by reflection from the private
 * currentOffset field, so a renamed or missing field ends up in the catch block rather than
 * failing the whole collection.
 */
package app.canvas;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import hc.m_2;
import model.Overlay.Frame.Scene.ViewNode;
import nc.b_2;
import util.ClassFinder;
import util.ReflectionUtil;

public final class AppBarLayoutInspector extends LinearLayoutMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass("com.google.android.material.appbar.AppBarLayout");

    @Override
    public final void collectForegroundDrawables(View view, List<ViewNode.DrawableNode> result) {
        m_2.f(view, "view");
        m_2.f(result, "result");
        super.collectForegroundDrawables(view, result);
        if (!(view instanceof AppBarLayout)) return;

        try {
            Drawable background = ((AppBarLayout) view).getStatusBarForeground();
            if (background != null) {
                Object currentOffset = ReflectionUtil.getFieldValue(
                    view, "currentOffset", false, 2, null);
                // Throwing here sends a missing field to the catch, which prints the trace and
                // leaves result with only the superclass entries.
                if (currentOffset == null)
                    throw new IllegalStateException("Property 'AppBarLayout.currentOffset' not found".toString());
                int currentOffset2 = ((Integer) currentOffset).intValue();
                ViewNode.DrawableNode info = DrawableKt.toDrawableInfo(background);
                if (info != null) {
                    // the status bar foreground follows the collapsing offset
                    Rect r = info.getRect();
                    // Example: with currentOffset 40, a rect spanning y 0 to 24 moves to -40 to
                    // -16.
                    r.offset(0, -currentOffset2);
                    result.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final b_2<?> getViewClass() {
        return viewClass;
    }
}

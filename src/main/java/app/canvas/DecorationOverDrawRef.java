/*
 * Wraps RecyclerView.ItemDecoration.onDrawOver as a four-argument function object so it can be
 * passed as a value. RecyclerViewInspector hands the shared INSTANCE to forEachDecoration when
 * collecting foreground drawables, so each decoration paints its over-item layer into the
 * recording canvas.
 */
package app.canvas;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import gc.r_2;
import hc.j_2;
import hc.m_2;
import app.wireframe.x_2;

public final class DecorationOverDrawRef extends j_2 implements r_2 {
    public static final DecorationOverDrawRef INSTANCE = new DecorationOverDrawRef();

    public DecorationOverDrawRef() {
        super(4, RecyclerView.ItemDecoration.class, "onDrawOver", "onDrawOver(Landroid/graphics/Canvas;Landroidx/recyclerview/widget/RecyclerView;Landroidx/recyclerview/widget/RecyclerView$State;)V", 0);
    }

    @Override
    public final Object invoke(Object decoration, Object canvas, Object recyclerView, Object state) {
        // Arguments of any other type fail these casts with ClassCastException.
        RecyclerView.ItemDecoration p0 = (RecyclerView.ItemDecoration) decoration;
        Canvas p1 = (Canvas) canvas;
        RecyclerView p2 = (RecyclerView) recyclerView;
        RecyclerView.State p3 = (RecyclerView.State) state;
        m_2.f(p0, "p0");
        m_2.f(p1, "p1");
        m_2.f(p2, "p2");
        m_2.f(p3, "p3");
        p0.onDrawOver(p1, p2, p3);
        return x_2.a;
    }
}

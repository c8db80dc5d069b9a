/*
 * Inspects RecyclerView item decorations in addition to the inherited drawables. Background
 * collection replays each decoration's onDraw, and foreground collection replays its onDrawOver,
 * into a RecordingCanvas, then appends what was recorded to the result. The decoration list and
 * state are read by reflection from private fields, and the view is always traversed into its
 * children.
 */
package app.canvas;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import gc.r_2;
import hc.m_2;
import inspector.NodeVisitor;
import inspector.SimpleViewTargetBase;
import model.Overlay.Frame.Scene.ViewNode;
import nc.b_2;
import util.ClassFinder;
import util.ReflectionUtil;
import app.wireframe.x_2;
import xb.l_2;

public class RecyclerViewInspector extends SimpleViewTargetBase {
    /**
     * Shared across both collection paths; forEachDecoration empties it around each decoration.
     */
    public final RecordingCanvas recorder = new RecordingCanvas();
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.recyclerview.widget.RecyclerView");

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }

    // draws every item decoration into the recorder and collects what it drew
    public final void forEachDecoration(
        RecyclerView recyclerView,
        r_2<? super RecyclerView.ItemDecoration, ? super Canvas, ? super RecyclerView, ? super RecyclerView.State, x_2> action,
        List<ViewNode.DrawableNode> list) {
        try {
            Object decorations = ReflectionUtil.getFieldValue(recyclerView, "mItemDecorations", false, 2, null);
            // Without the private decoration list, nothing beyond the superclass drawables is
            // added.
            if (decorations == null) {
                return;
            }

            RecyclerView.State state = (RecyclerView.State) ReflectionUtil.getFieldValue(recyclerView, "mState", false, 2, null);

            if (state == null) {
                return;
            }
            // Assumes the field holds an ArrayList; any other type throws here and is caught
            // below.
            Iterable<RecyclerView.ItemDecoration> iterable = (ArrayList<RecyclerView.ItemDecoration>) decorations;

            for (RecyclerView.ItemDecoration itemDecoration : iterable) {
                m_2.e(itemDecoration, "item");
                // Clearing before drawing keeps leftovers from earlier use from being credited to
                // this decoration.
                recorder.commands.clear();
                action.invoke(itemDecoration, recorder, recyclerView, state);
                l_2.p(list, recorder.commands);
                recorder.commands.clear();
            }
        } catch (Exception e) {
            // On failure, decorations already recorded stay in the list and the rest are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public final NodeVisitor.TraversalMode getTraversalMode(View view) {
        m_2.f(view, "view");
        return NodeVisitor.TraversalMode.TRAVERSE;
    }

    @Override
    public final void collectForegroundDrawables(View view, List<ViewNode.DrawableNode> result) {
        m_2.f(view, "view");
        m_2.f(result, "result");
        // Superclass drawables come first, so decoration overlays follow them in result.
        super.collectForegroundDrawables(view, result);
        if (!(view instanceof RecyclerView)) {
            return;
        }
        forEachDecoration((RecyclerView) view, DecorationOverDrawRef.INSTANCE, result);
    }

    @Override
    public final void collectBackgroundDrawables(View view, List<ViewNode.DrawableNode> result) {
        m_2.f(view, "view");
        m_2.f(result, "result");
        super.collectBackgroundDrawables(view, result);
        if (!(view instanceof RecyclerView)) {
            return;
        }
        forEachDecoration((RecyclerView) view, DecorationDrawRef.INSTANCE, result);
    }
}

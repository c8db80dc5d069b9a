/*
 * For CardView, gathers background drawables by drawing the card's background onto a
 * RecordingCanvas owned by this inspector and passing the recorded commands to result. The
 * superclass background collection is not called, and other views add nothing.
 */
package app.canvas;

import android.view.View;

import androidx.cardview.widget.CardView;

import java.util.List;

import hc.m_2;
import model.Overlay.Frame.Scene.ViewNode;
import nc.b_2;
import util.ClassFinder;
import xb.l_2;

public class CardViewInspector extends FrameLayoutInspector {
    public final RecordingCanvas recorder = new RecordingCanvas();
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.cardview.widget.CardView");

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }

    @Override
    public final void collectBackgroundDrawables(View view, List<ViewNode.DrawableNode> result) {
        m_2.f(view, "view");
        m_2.f(result, "result");
        if (!(view instanceof CardView)) {
            return;
        }
        ((CardView) view).getBackground().draw(this.recorder);
        l_2.p(result, this.recorder.commands);
        // Emptied after each use so the next view starts from a clean recording.
        this.recorder.commands.clear();
    }
}

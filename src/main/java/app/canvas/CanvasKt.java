/*
 * Moves a canvas origin by whole-pixel offsets, widening the ints to the floats Canvas.translate
 * takes.
 */
package app.canvas;

import android.graphics.Canvas;
import hc.Intrinsics;

public final class CanvasKt {
    public static final void translateCanvas(Canvas canvas, int n, int n2) {
        Intrinsics.checkNotNullParameter(canvas, "<this>");
        canvas.translate(n, n2);
    }
}

/*
 * Function object that fills BitmapUtilsKt.scratchCanvas, which draws into the 1x1 placeholder
 * bitmap, with the given paint; computeAverageColor invokes it to run one color through a paint.
 */
package app.canvas;

import android.graphics.Paint;

import gc.l_2;
import hc.m_2;
import hc.n;
import app.wireframe.x_2;

public final class DrawPaintBlock extends n implements l_2 {
    public static final DrawPaintBlock INSTANCE = new DrawPaintBlock();

    public DrawPaintBlock() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        Paint it = (Paint) o;
        m_2.f(it, "it");
        BitmapUtilsKt.scratchCanvas.drawPaint(it);
        return x_2.a;
    }
}

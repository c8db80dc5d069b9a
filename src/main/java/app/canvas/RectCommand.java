/*
 * Base type for the rectangle commands produced by RenderListsKt.collectRects, each exposing a
 * RectF through getRect. RectBounds carries a view's bounds and Highlight carries a drawable's box
 * with extra drawing values.
 */
package app.canvas;

import android.graphics.RectF;

import hc.g_2;
import hc.m_2;

public abstract class RectCommand {
    public abstract RectF getRect();

    public RectCommand() {
    }

    public RectCommand(g_2 marker) {
        this();
    }

    public static final class RectBounds extends RectCommand {
        public final RectF rect;

        public RectBounds(RectF rectF, RectF clipRect) {
            super(null);
            m_2.f(rectF, "rect");
            m_2.f(clipRect, "clipRect");
            this.rect = rectF;
        }

        @Override
        public final RectF getRect() {
            return this.rect;
        }
    }

    public static final class Highlight extends RectCommand {
        public final float alpha;
        public final int color;
        public final RectF rect;

        /**
         * addHighlights passes a drawable's corner radius, 0 when absent, as the second argument
         * and a packed ARGB color as the third.
         */
        public Highlight(RectF rect, float alpha, int color) {
            super(null);
            m_2.f(rect, "rect");
            this.rect = rect;
            this.alpha = alpha;
            this.color = color;
        }

        @Override
        public final RectF getRect() {
            return this.rect;
        }
    }
}

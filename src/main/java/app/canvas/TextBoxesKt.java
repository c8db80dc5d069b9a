/*
 * Turns a text layout into box drawables, calling consumer once per box, up to maxLines lines.
 * Styled (Spanned) text is drawn into a shared RecordingCanvas, and its commands are merged and
 * counted by line. Plain text gets one box per non-blank line, sized from the layout's line
 * metrics and colored with the paint's resolved color.
 */
package app.canvas;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;

import gc.l_2;
import hc.m_2;
import model.Overlay.Frame.Scene.ViewNode;
import pc.a_2;
import app.wireframe.x_2;

public final class TextBoxesKt {
    /**
     * Shared and static; forEachTextBox clears it after each Spanned pass.
     */
    public static final RecordingCanvas recorder = new RecordingCanvas();

    public static final void forEachTextBox(Layout layout, int maxLines, l_2<? super ViewNode.DrawableNode, x_2> consumer) {
        m_2.f(layout, "<this>");
        m_2.f(consumer, "consumer");

        if (layout.getText() instanceof Spanned) {
            layout.draw(recorder);
            int lastBottom = Integer.MIN_VALUE;
            int lineCount = 0;
            for (int i1 = 0; i1 < recorder.commands.size(); i1++) {
                // Every recorded command is treated as a DrawableNode; anything else fails this
                // cast.
                ViewNode.DrawableNode d1 = (ViewNode.DrawableNode) recorder.commands.get(i1);

                // joins directly following boxes of the same style into one
                int size = recorder.commands.size();
                for (int i2 = i1 + 1; i2 < size; i2++) {
                    ViewNode.DrawableNode d2 = (ViewNode.DrawableNode) recorder.commands.get(i2);
                    boolean canMerge =
                        (d1.getColor() == d2.getColor() &&
                            d1.getRect().right == d2.getRect().left &&
                            m_2.a(d1.getAlpha(), d2.getAlpha()) &&
                            m_2.b(d1.getCornerRadius(), d2.getCornerRadius()));

                    if (canMerge) {
                        d1.getRect().right = d2.getRect().right;
                        // Advancing i1 makes the outer loop skip boxes already merged. Example:
                        // same-style boxes spanning x 0 to 40 and 40 to 90 become one box from 0
                        // to 90.
                        i1 = i2;
                    } else {
                        break;
                    }
                }
                // A box whose top lies below the last counted line's bottom opens a new line;
                // boxes within the current line pass without counting.
                if (d1.getRect().top > lastBottom) {
                    if (++lineCount > maxLines) break;
                    lastBottom = d1.getRect().bottom;
                }
                consumer.invoke(d1);
            }
            // Also reached after the maxLines break, so the next call starts with no stale
            // commands.
            recorder.commands.clear();
            return;
        }

        TextPaint textPaint = layout.getPaint();
        m_2.e(textPaint, "paint");
        int textColor = PaintKt.resolveColor(textPaint);
        float alpha = Color.alpha(textColor) / 255f;
        // Fully transparent text yields no boxes.
        if (!(alpha == 0f)) {
            int lines = Math.min(maxLines, layout.getLineCount());
            for (int it = 0; it < lines; it++) {
                CharSequence text = layout.getText();
                m_2.e(text, "text");
                boolean allWhiteSpace = true;
                // A line is skipped when no character in it fails the a_2.c test, which includes
                // an empty line whose start equals its end.
                int charIndex = layout.getLineStart(it);
                int end = layout.getLineEnd(it);
                m_2.f(text, "<this>");
                while (true) {
                    if (charIndex >= end) break;
                    if (!a_2.c(text.charAt(charIndex++))) {
                        allWhiteSpace = false;
                        break;
                    }
                }
                if (allWhiteSpace) continue;
                int left = (int) layout.getLineLeft(it);
                int top = layout.getLineTop(it);
                int right = left + (int) layout.getLineMax(it);
                int bottom = layout.getLineBottom(it);

                Rect lineBounds = new Rect(left, top, right, bottom);
                // Half the line height goes in as the third DrawableNode argument; for example, a
                // line from y 10 to 34 gives 12.
                int thickness = lineBounds.height() / 2;

                ViewNode.DrawableNode info =
                    new ViewNode.DrawableNode(textColor, alpha, thickness, lineBounds, false);
                consumer.invoke(info);
            }
        }
    }
}

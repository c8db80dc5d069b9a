/*
 * Applies the TextViewMatcher2 text handling to CheckedTextView through the class returned by
 * getViewClass.
 */
package app.canvas;

import android.widget.CheckedTextView;

import hc.s_2;
import nc.b_2;

public class CheckedTextViewInspector extends TextViewMatcher2 {
    public final b_2<?> viewClass = s_2.c(CheckedTextView.class);

    @Override
    public b_2<?> getViewClass() {
        return viewClass;
    }
}

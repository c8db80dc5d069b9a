/*
 * Applies the EditTextInspector handling to AutoCompleteTextView, the class that getViewClass
 * reports for matching.
 */
package app.canvas;

import android.widget.AutoCompleteTextView;

import hc.s_2;
import nc.b_2;

public class AutoCompleteTextViewInspector extends EditTextInspector {
    public final b_2<?> viewClass = s_2.c(AutoCompleteTextView.class);

    @Override
    public b_2<?> getViewClass() {
        return viewClass;
    }
}

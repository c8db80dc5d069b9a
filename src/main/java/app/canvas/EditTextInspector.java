/*
 * Applies TextViewMatcher2 text handling to EditText; AutoCompleteTextViewInspector subclasses it
 * with a narrower class.
 */
package app.canvas;

import android.widget.EditText;

import hc.s_2;
import nc.b_2;

public class EditTextInspector extends TextViewMatcher2 {
    public final b_2<?> viewClass = s_2.c(EditText.class);

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }
}

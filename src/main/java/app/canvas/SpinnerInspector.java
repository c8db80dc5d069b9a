/*
 * Matches Spinner and keeps all SimpleViewTargetBase defaults, overriding only the class that
 * getViewClass reports.
 */
package app.canvas;

import android.widget.Spinner;

import hc.s_2;
import inspector.SimpleViewTargetBase;
import nc.b_2;

public class SpinnerInspector extends SimpleViewTargetBase {
    public final b_2<?> viewClass = s_2.c(Spinner.class);

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }
}

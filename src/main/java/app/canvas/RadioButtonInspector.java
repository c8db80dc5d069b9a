/*
 * Applies the CompoundButtonSpec handling to RadioButton; AppCompatRadioButtonInspector extends it
 * for the AppCompat subclass.
 */
package app.canvas;

import android.widget.RadioButton;

import hc.s_2;
import nc.b_2;

public class RadioButtonInspector extends CompoundButtonSpec {
    public final b_2<?> viewClass = s_2.c(RadioButton.class);

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }
}

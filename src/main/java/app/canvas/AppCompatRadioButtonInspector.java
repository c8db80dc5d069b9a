/*
 * Applies the radio button handling of RadioButtonInspector to the AppCompat radio button class,
 * looked up by its name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public class AppCompatRadioButtonInspector extends RadioButtonInspector {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.AppCompatRadioButton");

    @Override
    public b_2<?> getViewClass() {
        return this.viewClass;
    }
}

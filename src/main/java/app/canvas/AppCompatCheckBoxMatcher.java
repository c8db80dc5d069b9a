/*
 * Handles the AppCompat checkbox, looked up by class name, with the behaviour inherited from
 * ButtonMatcher.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public class AppCompatCheckBoxMatcher extends ButtonMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.AppCompatCheckBox");

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass;
    }
}

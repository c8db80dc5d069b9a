/*
 * Handles the AppCompat spinner, looked up by class name, with everything else inherited from
 * SpinnerInspector.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class AppCompatSpinnerMatcher extends SpinnerInspector {
    public final KClass<?> viewClass8 = ClassFinder.findClass("androidx.appcompat.widget.AppCompatSpinner");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass8;
    }
}

/*
 * Handles the AppCompat toggle button, looked up by class name, reusing ToggleButtonMatcher's
 * compound button handling.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class AppCompatToggleButtonMatcher extends ToggleButtonMatcher {
    public final KClass<?> viewClass6 = ClassFinder.findClass("androidx.appcompat.widget.AppCompatToggleButton");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass6;
    }
}

/*
 * Handles the AppCompat image button, looked up by class name, with ImageButtonMatcher's inherited
 * behaviour.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public class AppCompatImageButtonMatcher extends ImageButtonMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("androidx.appcompat.widget.AppCompatImageButton");

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass;
    }
}

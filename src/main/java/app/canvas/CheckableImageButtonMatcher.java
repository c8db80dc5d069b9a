/*
 * Matches Material's CheckableImageButton by class name, so it is handled like the AppCompat image
 * button it extends.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class CheckableImageButtonMatcher extends AppCompatImageButtonMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("com.google.android.material.internal.CheckableImageButton");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

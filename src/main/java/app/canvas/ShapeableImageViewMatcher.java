/*
 * Matches the Material ShapeableImageView by class name and handles it as ViewMatcher does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class ShapeableImageViewMatcher extends ViewMatcher {
    public final KClass<?> viewClass = ClassFinder.findClass("com.google.android.material.imageview.ShapeableImageView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

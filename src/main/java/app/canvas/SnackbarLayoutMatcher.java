/*
 * Matches the Material Snackbar's nested layout by class name, handled as FrameLayoutInspector
 * does.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;

public final class SnackbarLayoutMatcher extends FrameLayoutInspector {
    public final KClass<?> viewClass = ClassFinder.findClass("com.google.android.material.snackbar.Snackbar$SnackbarLayout");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

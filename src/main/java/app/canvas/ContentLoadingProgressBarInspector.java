/*
 * Applies the ProgressBarMatcher handling to the AndroidX ContentLoadingProgressBar, whose class
 * is looked up by name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class ContentLoadingProgressBarInspector extends ProgressBarMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.core.widget.ContentLoadingProgressBar");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

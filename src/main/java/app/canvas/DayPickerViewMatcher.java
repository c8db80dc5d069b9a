/*
 * Matches the platform's DayPickerView, looked up by class name, with only SimpleViewTargetBase
 * behaviour.
 */
package app.canvas;

import nc.KClass;
import ra.ClassFinder;
import ua.SimpleViewTargetBase;

public final class DayPickerViewMatcher extends SimpleViewTargetBase {
    public final KClass<?> viewClass = ClassFinder.findClass("android.widget.DayPickerView");

    @Override
    public final KClass<?> getViewClass() {
        return this.viewClass;
    }
}

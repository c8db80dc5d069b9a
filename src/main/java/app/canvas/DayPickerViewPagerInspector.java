/*
 * Applies the ViewPagerTarget handling to the platform's DayPickerViewPager, found by its fully
 * qualified class name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class DayPickerViewPagerInspector extends ViewPagerTarget {
    public final b_2<?> viewClass = ClassFinder.findClass("android.widget.DayPickerViewPager");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

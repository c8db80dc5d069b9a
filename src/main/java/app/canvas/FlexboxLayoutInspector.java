/*
 * Matches FlexboxLayout by its class name and keeps every SimpleViewTargetBase default except
 * getViewClass.
 */
package app.canvas;

import inspector.SimpleViewTargetBase;
import nc.b_2;
import util.ClassFinder;

public final class FlexboxLayoutInspector extends SimpleViewTargetBase {
    public final b_2<?> viewClass = ClassFinder.findClass("com.google.android.flexbox.FlexboxLayout");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

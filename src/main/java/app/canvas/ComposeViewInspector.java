/*
 * Matches ComposeView by class name and keeps every SimpleViewTargetBase default, overriding only
 * getViewClass.
 */
package app.canvas;

import inspector.SimpleViewTargetBase;
import nc.b_2;
import util.ClassFinder;

public final class ComposeViewInspector extends SimpleViewTargetBase {
    public final b_2<?> viewClass = ClassFinder.findClass("androidx.compose.ui.platform.ComposeView");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

/*
 * Applies the AppCompatCheckBoxMatcher handling to MaterialCheckBox, whose class is resolved from
 * its fully qualified name.
 */
package app.canvas;

import nc.b_2;
import util.ClassFinder;

public final class MaterialCheckBoxInspector extends AppCompatCheckBoxMatcher {
    public final b_2<?> viewClass = ClassFinder.findClass("com.google.android.material.checkbox.MaterialCheckBox");

    @Override
    public final b_2<?> getViewClass() {
        return this.viewClass;
    }
}

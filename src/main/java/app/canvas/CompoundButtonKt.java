/*
 * Gets the drawable a CompoundButton draws as its button, using the public getter where it exists
 * and reading the field by reflection otherwise.
 */
package app.canvas;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.CompoundButton;
import hc.Intrinsics;
import ra.ReflectionUtil;

public final class CompoundButtonKt {
    public static final Drawable resolveButtonDrawable(CompoundButton compoundButton) {
        Drawable drawable;
        Intrinsics.checkNotNullParameter(compoundButton, "<this>");
        // getButtonDrawable exists only from API 23, so older levels go straight to the field; a
        // null from the getter also falls through to it.
        if (Build.VERSION.SDK_INT >= 23) {
            drawable = compoundButton.getButtonDrawable();
        } else {
            drawable = null;
        }
        if (drawable == null) {
            // Older platforms expose the drawable only through the private field
            Object object = ReflectionUtil.getFieldValue$default(compoundButton, "mButtonDrawable", false, 2, null);
            return (Drawable)object;
        }
        return drawable;
    }
}

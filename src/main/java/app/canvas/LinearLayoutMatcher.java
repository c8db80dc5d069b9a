/*
 * Matches the platform LinearLayout with the base target behaviour; TabViewMatcher narrows it to
 * tab views.
 */
package app.canvas;

import android.widget.LinearLayout;
import hc.Reflection;
import nc.KClass;
import ua.SimpleViewTargetBase;

public class LinearLayoutMatcher extends SimpleViewTargetBase {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(LinearLayout.class);

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass;
    }
}

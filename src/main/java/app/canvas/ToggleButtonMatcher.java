/*
 * Matches the platform ToggleButton with CompoundButtonSpec handling; AppCompatToggleButtonMatcher
 * builds on it.
 */
package app.canvas;

import android.widget.ToggleButton;
import hc.Reflection;
import nc.KClass;

public class ToggleButtonMatcher extends CompoundButtonSpec {
    public final KClass<?> viewClass = Reflection.getOrCreateKotlinClass(ToggleButton.class);

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass;
    }
}

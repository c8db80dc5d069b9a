/*
 * Reuses LinearLayoutMatcher behaviour unchanged, only narrowing the target class to RadioGroup.
 */
package app.canvas;

import android.widget.RadioGroup;

public final class RadioGroupSpec extends LinearLayoutMatcher {
    public final nc.b_2<?> radioGroupClass = hc.s_2.c(RadioGroup.class);

    @Override
    public nc.b_2<?> getTargetClass() {
        return radioGroupClass;
    }
}

/*
 * Narrows AbsSeekBarMatcher to the platform SeekBar, keeping its track and thumb collection.
 */
package app.canvas;

import android.widget.SeekBar;
import hc.Reflection;
import nc.KClass;

public class SeekBarMatcher extends AbsSeekBarMatcher {
    public final KClass<?> viewClass5 = Reflection.getOrCreateKotlinClass(SeekBar.class);

    @Override
    public KClass<?> getViewClass() {
        return this.viewClass5;
    }
}

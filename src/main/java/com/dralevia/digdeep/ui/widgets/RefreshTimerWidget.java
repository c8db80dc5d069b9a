/*
 * Shows a countdown label read from a ProgressSource, or the "free" text when no source is set.
 * setTimeSource picks between the two: null switches to the right-aligned free text, and a source
 * writes its current value left-aligned at once. From then on act refreshes the text from the
 * source every frame while one is set.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.text.StringKey;
import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.ProgressSource;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class RefreshTimerWidget extends PrefSizeWidget {

    private final WrappedLabel timeLabel;
    private ProgressSource timeSource;

    public RefreshTimerWidget() {
        // Starts with the empty key, so nothing shows until setTimeSource is called.
        timeLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_60,
                GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        timeLabel.setAlignment(Align.left);

        add(timeLabel).n();
    }

    private void showFreeState () {
        timeLabel.setAlignment(Align.right);
        timeLabel.setKey(StringKey.COMMON_FREE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(timeSource != null) {
            // The source value is truncated to int and formatted again on every frame.
            updateLabel((int) timeSource.getValue());
        }
    }

    public void setTimeSource(ProgressSource timeSource) {
        if(timeSource == null) {
            this.showFreeState();
        } else {
            this.updateLabel((int) timeSource.getValue());
            // Alignment is set back to left because showFreeState switches it to right.
            this.timeLabel.setAlignment(Align.left);
        }
        // The source is stored after the label is updated. Storing null stops the per-frame
        // updates in act.
        this.timeSource = timeSource;
    }

    private void updateLabel(int seconds) {
        timeLabel.setText(TimeFormatCache.formatShortDuration(seconds));
    }

}

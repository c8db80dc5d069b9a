/*
 * Shows a clock icon next to a wrapping label that reads an "ends in" message with a short
 * formatted time. Callers push the remaining time in seconds through setRemainingTime whenever it
 * should change.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class EventTimerWidget extends BackgroundTable {

    private final AutoFitLabel timerLabel;

    public EventTimerWidget() {
        setPrefSize(330f, 80f);

        Image clockIcon = new Image(FontFactory.getFont("ui-timer-icon"));
        clockIcon.setScaling(Scaling.fit);

        left();
        add(clockIcon).size(80f).padRight(5f);

        timerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        timerLabel.setWrap(true);
        add(timerLabel).growX();
    }

    public void setRemainingTime(long remainingSeconds) {
        // The cast to int truncates the long, so values above Integer.MAX_VALUE wrap around before
        // they are formatted.
        timerLabel.setKeyedText(LocalizationKey.LTE_ENDS_IN, TimeFormatter.formatShort((int) remainingSeconds));
    }
}

/*
 * Shows a countdown as a localized text line on a colored panel, with a clock icon pinned so that
 * half of it hangs past the panel's left edge; callers push each new value through
 * setTimeRemaining.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class ClockWidget extends BackgroundTable {
    private final AutoFitLabel timeLabel;

    public ClockWidget() {

        setPrefSize(440,69);
        timeLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.BONE);

        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.ACORN_SPICE));

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        clockIcon.setSize(77,108);
        // With the 77 px width this gives x = -38.5, centering the icon on the left edge; addActor
        // keeps it out of the table layout.
        clockIcon.setPosition(-clockIcon.getWidth()/2,0);

        add(timeLabel).growX().padBottom(10).padLeft(50);
        addActor(clockIcon);
    }

    /**
     * The key's text receives the short-formatted time as its argument.
     */
    public void setTimeRemaining(LocalizationKey key, int remainingTime) {
        String timeFormatted = TimeFormatter.formatShort(remainingTime);
        timeLabel.setKeyedText(key, timeFormatted);
    }
}

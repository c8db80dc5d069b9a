/*
 * Video ad button that enters a 30 second cooldown when running and clicked through its no-ads
 * path. An overlay with a progress bar and a next-in countdown covers the content, and touch stays
 * disabled until the time passes. act adds up frame deltas and calls secondlyAct about once a
 * second; secondlyAct reads wall-clock time since the click, updates the label and bar, and calls
 * reset once more than 30 seconds have passed. setBackground is mirrored onto the progress widget,
 * and subclasses can move the title through layoutTitle.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

public class TimerButton extends VideoAdButton {

    /**
     * Gates both ticking and the cooldown: while false, act does no timing and a no-ads click is
     * ignored.
     */
    private boolean running = false;
    private final AutoFitLabel titleLabel;
    private final BackgroundTable contentTable;
    private final Table overlayStack;
    private final AnimatedProgress timerState;
    private final AutoFitLabel countdownLabel;
    /**
     * Starts at 1 so the first act after running begins ticks at once.
     */
    private float tickAccumulator = 1;
    private boolean countingDown = false;
    /**
     * Stays 0 until the first cooldown, so the elapsed time is far above 30 and any earlier ticks
     * fall into the over-30 branch, where they do nothing because countingDown is false.
     */
    private long startTime;

    public TimerButton(LocalizationKey titleKey, Object ... fillInstances) {
        this(titleKey, LabelFactory.FontSize.SIZE_40, fillInstances);
    }

    public TimerButton(LocalizationKey titleKey, LabelFactory.FontSize fontSize, Object ... fillInstances) {
        super();

        timerState = WidgetFactory.createYellowButton();

        // The progress widget runs on a 0 to 30 scale starting full, and each value change
        // animates over 1 second.
        timerState.setMaxValue(30f);
        timerState.setStartValue(30d);
        timerState.setValue(30f);
        timerState.setDuration(1d);

        contentTable = new BackgroundTable();
        overlayStack = new BackgroundTable();

        left();

        titleLabel = LabelFactory.createFormattedLabel(titleKey, fontSize,
                GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, fillInstances);
        titleLabel.setAlignment(Align.center);
        titleLabel.setMaxLines(2);
        titleLabel.setAutoFit(true);

        setBackground(FontFactory.getFont("ui-main-yellow-button"));

        // Content and overlay share a stack; the overlay stays hidden until a cooldown starts.
        stack(contentTable, overlayStack).grow();

        // icon is the field inherited from VideoAdButton.
        contentTable.add(icon).size(71).padLeft(50).padRight(20);

        layoutTitle(contentTable, titleLabel);

        overlayStack.add(timerState).grow();
        overlayStack.setVisible(false);

        countdownLabel = LabelFactory.createFormattedLabel(LocalizationKey.NEXT_IN, LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE, 30);
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setWrap(true);
        // The label is added as a plain actor rather than a table cell, so fillParent is what
        // makes it cover the overlay.
        countdownLabel.setFillParent(true);
        countdownLabel.setPosition(0,0);

        overlayStack.addActor(countdownLabel);

    }

    /**
     * Subclasses override this hook to place the title differently inside the content table.
     */
    protected void layoutTitle(BackgroundTable contentTable, AutoFitLabel titleLabel) {
        contentTable.add(titleLabel).grow().width(0).padBottom(10).padRight(50);
    }

    // Updates the 30 second cooldown countdown once per second.
    private void secondlyAct() {
        // Whole seconds, truncated. For example, after 12.4 s passedTime is 12, the label shows
        // formatShort(18) and the bar is set to 17, one below the label.
        int passedTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // The test is strictly greater, so at exactly 30 the label shows 0 and the bar -1, and the
        // reset comes on the next tick.
        if(passedTime > 30) {
            if(countingDown) {
                reset();
            }
        } else {
            countdownLabel.setKeyedText(LocalizationKey.NEXT_IN, TimeFormatter.formatShort(30 - passedTime));
            timerState.settle();
            timerState.setValue(30 - passedTime - 1);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(!running) {
            return;
        }
        tickAccumulator = tickAccumulator + delta;
        // The threshold is 1 s plus half a frame: with 16 ms frames it fires once the sum reaches
        // 1.008. Resetting to 0 drops any excess, so ticks drift late instead of catching up; the
        // shown time stays correct because secondlyAct reads the wall clock.
        if(tickAccumulator >= 1 + delta/2f) {
            secondlyAct();
            tickAccumulator = 0;
        }
    }

    @Override
    protected void onNoAdsClicked() {
        // When the button is not running, the click does nothing and no cooldown starts.
        if(!running) {
            return;
        }
        // reset runs first so the progress is back at 30 before startAnim.
        reset();
        timerState.startAnim();
        overlayStack.setVisible(true);
        setTouchable(Touchable.disabled);
        countingDown = true;
        startTime = System.currentTimeMillis();
        // Setting the accumulator to 1 forces a tick on the next act, so the label shows
        // formatShort(30) right away.
        tickAccumulator = 1;
    }

    /**
     * Hides the overlay, restores the progress to 30 and re-enables touch; it can also be called
     * from outside to end a cooldown early.
     */
    public void reset() {
        overlayStack.setVisible(false);
        timerState.pulse();
        timerState.setStartValue(30d);
        timerState.setValue(30f);
        setTouchable(Touchable.enabled);
        countingDown = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTitleText(LocalizationKey key, Object... values) {
        titleLabel.setKeyedText(key, values);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        timerState.setBackground(background);
    }

    public void refreshTitle() {
        titleLabel.applyUpperCase();
    }

    /**
     * The alternate style is the yellow button look; otherwise the button takes the green one that
     * dialogs give their video buttons.
     */
    public void setAlternateStyle(boolean alternate) {
        setBackground(FontFactory.getFont(alternate ? "ui-main-yellow-button" : "ui-main-green-button"));
    }
}

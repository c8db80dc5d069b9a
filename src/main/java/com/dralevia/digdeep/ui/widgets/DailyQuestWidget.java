/*
 * Shows the daily quest icon beside a content panel that is in one of two states. In one state it
 * counts down to the daily reset; in the other it shows a claim prompt with a completed-count
 * badge. act drives a refresh of the countdown about once per second, but the refresh only writes
 * after showResetTimer and stops after showCompleted, so callers switch states through those two
 * methods. pulseIcon is a separate attention animation that plays on the icon.
 */
package com.dralevia.digdeep.ui.widgets;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.assets.GameResourceManager;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class DailyQuestWidget extends BackgroundTable {

    private final Image icon;

    private final BackgroundTable contentGroup;
    private final NotificationBadge taskList;
    private final AutoFitLabel timerLabel;

    /**
     * Starts at 1 so the very first act call passes the threshold and fills the label at once
     * instead of after a second.
     */
    private float elapsed = 1f;
    private boolean timerActive;

    public DailyQuestWidget() {
        setTouchable(Touchable.enabled);
        setPrefSize(450, 175);

        icon = new Image(FontFactory.getFont("ui-daily-quest-icon"));
        icon.setScaling(Scaling.fit);

        contentGroup = new BackgroundTable();
        taskList = new NotificationBadge();

        taskList.setPosition(0f, 30f);
        taskList.setSize(taskList.getPrefWidth(), taskList.getPrefHeight());

        timerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE);
        timerLabel.setAlignment(Align.left);
        contentGroup.justAdd(timerLabel).growX().pad(0, 40, 10, 20);

        left();
        add(icon).width(175).growY();

        // The negative left pad pulls the content panel 35 px under the 175 px icon column; toBack
        // and toFront then keep the icon drawn over the overlap.
        add(contentGroup).growY().minWidth(200).maxWidth(400).pad(40, -35, 40, 0);
        contentGroup.toBack();
        icon.toFront();
    }

    private void secondlyAct() {
        if (!timerActive) return;
        // Nothing is written when the reset timer is missing, so the label keeps its previous
        // text.
        if (GameApp.getInstance().getTimerManager().contains("daily_quest_reset_timer_key")) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("daily_quest_reset_timer_key");
            timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) timeLeft));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // The threshold sits half a frame past one second: at delta 0.016 it is 1.008, reached on
        // about the 63rd frame after a reset. Resetting to 0 drops any overshoot, so ticks land
        // slightly later than exact seconds.
        if (elapsed >= 1 + delta / 2f) {
            elapsed = 0;
            secondlyAct();
        }
    }

    public void pulseIcon() {
        // Clearing first makes a repeated call restart the pulse rather than stack scale actions.
        // The centered origin makes the icon grow about its middle, up to 1.2 in 0.2 s and back to
        // 1 in 0.15 s.
        icon.clearActions();
        icon.setOrigin(Align.center);
        icon.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f),
                        Actions.scaleTo(1f, 1f, 0.15f, Interpolation.pow2)
                )
        );
    }

    public void showCompleted(int count) {
        // Detaching and re-adding makes the badge the last child, so it is drawn above the icon
        // and the panel, at the (0, 30) position set in the constructor.
        taskList.remove();
        addActor(taskList);
        taskList.setCount(count);
        contentGroup.setBackground(FontFactory.getFont("ui-daily-tasks-completed-background"));
        timerLabel.setTextKey(LocalizationKey.COMMON_CLAIM);

        timerLabel.setFitScale(1f);
        timerActive = false;
    }

    /**
     * Sets no timer text itself; the next once-per-second tick fills it, and that tick writes only
     * if the reset timer exists.
     */
    public void showResetTimer() {
        taskList.remove();
        contentGroup.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square",
                Opacity.OPACITY_80,
                ColorPalette.PINE_TREE));

        timerLabel.setFitScale(0.75f);
        timerActive = true;
    }
}

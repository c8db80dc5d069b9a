/*
 * Builds a fixed-size banner with an icon and a text area that holds a countdown label, and
 * switches it between an in-progress look and a completed look with a count badge. act adds up
 * frame time and about once a second calls secondlyAct. While the banner is in progress,
 * secondlyAct reads the daily quest reset timer from the game context and writes the time left
 * into the label. showInProgress starts that refresh. showCompleted stops it and shows the claim
 * text in place of the countdown.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.game.GameScreen;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class DailyQuestBanner extends BackgroundPane {

    /**
     * Starts at 1.0 so the first act call already passes the threshold and fills the timer text on
     * the first frame instead of a second later.
     */
    private float elapsedTime = 1.0f;
    private final Table textArea;

    private final NotificationBadge completedBadge;
    private final WrappedLabel timerLabel;

    /**
     * Stays false until showInProgress runs, and secondlyAct returns at once while it is false.
     */
    private boolean timerRunning;
    public DailyQuestBanner() {
        setTouchable(Touchable.enabled);
        setPrefSize(308, 97);

        Image icon = new Image(SpriteCache.get("ui-daily-quest-icon"));
        icon.setScaling(Scaling.b);

        textArea = new BackgroundPane();

        completedBadge = new NotificationBadge();
        completedBadge.setPosition(0, 0);
        completedBadge.setSize(completedBadge.getPrefWidth(), completedBadge.getPrefHeight());

        timerLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_40, MarkupColor.BONE);
        timerLabel.setAlignment(Align.right);

        textArea.add(timerLabel).n().E(40).C(10);

        left();
        add(icon).o();
        add(textArea).m().z(14,-100,18,0);
        // The text area goes to the back and the icon to the front, so where the two overlap the
        // icon is drawn on top.
        textArea.toBack();
        icon.toFront();
    }

    private void secondlyAct() {
        if(!timerRunning) return;
        // getTimeLeft is only read when the timer exists. If it does not, the label keeps whatever
        // text it last had.
        if(GameScreen.getContext().getTimers().contains("daily_quest_reset_timer_key")) {
            long timeLeft = GameScreen.getContext().getTimers().getTimeLeft("daily_quest_reset_timer_key");
            timerLabel.setText(TimeFormatCache.formatShortDuration((int) timeLeft));
        }
    }

    public void showCompleted(int count) {
        // Removing the badge before adding it means repeated calls leave a single badge child,
        // placed last among this pane's children so it is drawn over the rest.
        completedBadge.remove();
        addActor(completedBadge);
        completedBadge.setCount(count);

        textArea.setBackground(SpriteCache.get("ui-daily-tasks-completed-background"));

        timerLabel.setKey(StringKey.COMMON_CLAIM);
        timerLabel.setAlpha(1f);
        // Stops the per-second refresh so the countdown does not overwrite the claim text.
        timerRunning = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.elapsedTime += delta;
        // The threshold sits half a frame above one second, and elapsedTime is reset to 0 rather
        // than reduced, so the leftover time is dropped. For example, with delta 0.25 the sums are
        // 0.25, 0.5, 0.75 and 1.0, which is below 1.125, so the update fires on the fifth frame at
        // 1.25.
        if (this.elapsedTime >= (1 + delta / 2f)) {
            this.secondlyAct();
            this.elapsedTime = 0;
        }
    }

    public void showInProgress() {
        //remove badge
        completedBadge.remove();
        //set in progress background
        this.textArea.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_80, NamedColor.PINE_TREE));
        // A dimmed label marks the in-progress state; showCompleted sets alpha back to 1.
        timerLabel.setAlpha(0.75f);
        timerRunning = true;
    }
}

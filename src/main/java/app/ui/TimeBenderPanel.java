/*
 * Runs a short timed overlay for a TimeBenderData. Over about 3.3 seconds it passes elapsedTime to
 * a progress bar and gives timeLabel a formatted time that climbs from zero toward the data's
 * duration. show adds the panel to the main layout's overlay layer, attaches an icon, the bar and
 * two labels, and stacks them top-down. act advances elapsedTime while active and calls hide at
 * the limit, which detaches the children and the panel itself.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.game.GameScreen;

import app.media.GameResourceManager;

import math.RandomUtils;

import progress.ProgressBar3;

public class TimeBenderPanel extends q_2 {

    /**
     * Seconds since show, summed from the frame deltas passed to act; reset to zero only after
     * hide.
     */
    private float elapsedTime;

    private boolean active;
    private final e_2 icon;
    private q_2 background;
    private ProgressBar3 progressBar;
    private final WrappedLabel timeLabel;
    private final WrappedLabel durationLabel;
    /**
     * Length in seconds of the count-up, and the progress bar's maximum.
     */
    private final int cellCount = 3;

    /**
     * Set by show from TimeBenderData.getDuration cast to int; the counted time runs from zero
     * toward it.
     */
    private int duration;

    public TimeBenderPanel(float width, float height) {
        setTransform(false);
        setWidth(width);
        setHeight(height);

        /* Background panel */
        background = new q_2();
        background.setSize(getWidth(), getHeight());
        background.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        add(background).h().m();

        icon = new e_2();
        icon.setSize(580, 718);

        background.setTouchable(Touchable.enabled);
        setTouchable(Touchable.enabled);


        durationLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        durationLabel.e(1);
        durationLabel.m(true);
        durationLabel.setSize(700, 300);

        timeLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        timeLabel.e(1);

        progressBar = UiFactory.createTextureGradientBar(ProgressBar3.ProgressType.VALUE, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        progressBar.setFillColor(NamedColor.TIGERS_EYE.getColor());
        progressBar.setProgressSource(new ProgressSource() {
            @Override
            public float getValue() {
                // Reports cellCount minus elapsed time, so with a maximum of 3 the value falls
                // from 3 toward 0 as the panel runs.
                return getMax() - elapsedTime;
            }

            @Override
            public long getMax() {
                return cellCount;
            }
        });
        progressBar.setInnerPadding(5f);
        progressBar.setWidth(getWidth() / 2f);
        progressBar.setHeight(50);
        progressBar.setPadding(10);
    }

    private void hide() {
        active = false;

        durationLabel.remove();
        icon.remove();
        progressBar.remove();
        timeLabel.remove();

        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (active) {

            elapsedTime += delta;
            progressBar.setProgress(elapsedTime);

            // clean up
            if (elapsedTime >= delta / 2f + 3.3f) {
                hide();
                elapsedTime = 0;
            } else {
                // show time
                float normalizedTime = RandomUtils.clamp(elapsedTime / cellCount, 0, 1);
                // Example: a duration of 7200 at elapsedTime 1.5 gives 1.5/3 = 0.5 and a time of
                // 3600. Past 3 seconds the clamp holds time at the full duration until hide.
                int time = (int) (normalizedTime * duration);
                String timeText;
                if (duration <= 60 * 60) {
                    timeText = TimeFormatCache.formatSingleUnit(time);
                } else if (duration <= 60 * 60 * 4) {
                    if (time <= 60 * 60) {
                        timeText = TimeFormatCache.formatSingleUnit(time);
                    } else {
                        timeText = TimeFormatCache.formatShortDuration(time);
                    }
                } else {
                    timeText = TimeFormatCache.formatSingleUnit(time);
                }
                timeLabel.k(timeText);
            }
        }
    }

    public void show(TimeBenderData timeBenderData) {
        active = true;

        GameScreen.getContext().getUiSystem().getMainLayout().getOverlayLayer().addActor(this);

        icon.b(SpriteCache.get(timeBenderData.getClockRegion()));
        timeLabel.k(TimeFormatCache.formatShortDuration(0));


        duration = (int) timeBenderData.getDuration();
        WidgetRegistry.setTime(durationLabel, duration);


        addActor(icon);
        addActor(progressBar);
        addActor(durationLabel);
        addActor(timeLabel);

        // set positions
        durationLabel.getColor().d = 0;
        durationLabel.setPosition(getWidth() / 2f - durationLabel.getWidth() / 2f, getHeight() / 2f + 300);
        durationLabel.clearActions();
        durationLabel.addAction(w2.a_2.g(1.0f));

        // Each position depends on the one set before it: with a panel height of 1920,
        // durationLabel sits at y 1260, the 718-tall icon at 542, the 50-tall bar at 492 and
        // timeLabel at 392.
        icon.setPosition(getWidth() / 2f - icon.getWidth() / 2f, durationLabel.getY() - icon.getHeight());

        progressBar.setPosition(getWidth() / 2f - progressBar.getWidth() / 2f, icon.getY() - progressBar.getHeight());

        timeLabel.getColor().d = 0;
        timeLabel.clearActions();
        timeLabel.addAction(w2.a_2.g(0.4f));
        timeLabel.setPosition(progressBar.getX(), progressBar.getY() - 100);
        timeLabel.setWidth(progressBar.getWidth());
    }
}

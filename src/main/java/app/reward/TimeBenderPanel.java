/*
 * Full-screen black overlay that plays a short clock animation for a time skip. show adds it to
 * the stage root, sets the clock drawable and duration, and stacks title, clock, progress bar and
 * time label downward from above the centre. Nothing advances until start is also called. Each
 * frame, act then sweeps the time label from zero to the full duration over three seconds while
 * the bar tracks elapsed time. It hides the panel shortly after the sweep ends.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;

public class TimeBenderPanel extends Table {

    private Table dimmer;

    private final com.badlogic.gdx.scenes.scene2d.ui.Image clockImage;

    private final AutoFitLabel titleLabel;
    private final AutoFitLabel timeLabel;

    private QuestProgress progressBar;
    /**
     * running is set by show and started by start; act advances only when both are true, and hide
     * clears both.
     */
    private boolean running;
    private float elapsed;
    private int duration;
    private volatile boolean started;
    /**
     * Length in seconds of the sweep; also used as the bar's maximum value.
     */
    private  final int tickIntervalSeconds = 3;

    public TimeBenderPanel(float width, float height) {
        setTransform(false);
        setWidth(width);
        setHeight(height);

        this.dimmer = new Table();
        this.dimmer.setSize(this.getWidth(), this.getHeight());
        this.dimmer.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.BLACK));

        this.add(this.dimmer).expand().grow();

        clockImage = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        clockImage.setSize(580, 718);

        dimmer.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);


        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        titleLabel.setSize(700, 300);

        timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        timeLabel.setAlignment(Align.center);

        progressBar = WidgetFactory.createStyledBar(
            QuestProgress.ProgressType.VALUE,
            "ui-quest-progress-tile",
            "ui-quest-progress-fill",
            false
        );
        progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
        // The source reports the seconds left in the sweep (3 minus elapsed) as its float value
        // and the interval as its long value.
        progressBar.setSource(new NumericConfig() {

            @Override
            public float getFloatValue() {
                return getLongValue() - elapsed;
            }

            @Override
            public long getLongValue() {
                return tickIntervalSeconds;
            }
        });
        progressBar.setMaxValue(tickIntervalSeconds);
        progressBar.setWidth(this.getWidth() / 2f);
        progressBar.setHeight(50);
        progressBar.setPadding(10);
    }

    private void hide() {
        running = false;
        titleLabel.remove();
        clockImage.remove();
        progressBar.remove();
        timeLabel.remove();
        remove();
        started = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (running && started) {
            elapsed += delta;
            progressBar.setValue(elapsed);

            // Hides about 0.3 s after the three-second sweep, plus half a frame; at 60 frames per
            // second the threshold is about 3.308 s. elapsed is reset after hide so the next show
            // starts from zero.
            if (elapsed >= delta / 2f + 3.3f) {
                hide();
                elapsed = 0;
            } else {
                // Maps elapsed time to shown seconds: with a duration of 7200, 1.5 s gives 3600
                // and 2 s gives 4800. The clamp holds the value at the full duration once elapsed
                // passes 3 s.
                float t = (elapsed / tickIntervalSeconds);
                float displaySeconds = com.badlogic.gdx.math.MathUtils.clamp(t, 0f, 1f);

                int coef =  (int) (displaySeconds * duration);

                String text;

                // <= 1 h
                if (duration <= 3600)
                    text = TimeFormatter.formatSingleChar(coef);

                    // <= 4h
                else if (duration <= 14400) {

                    // <= 1h
                    if (coef <= 3600) {
                        // Up to the one-hour mark the single-char form is kept, so with a 7200
                        // duration a shown 3600 still uses it while 4800 switches to formatShort.
                        text = TimeFormatter.formatSingleChar(coef);
                    } else {
                        text = TimeFormatter.formatShort(coef);
                    }
                } else {
                    // Durations over four hours stay on formatSingleChar for the whole sweep.
                    text = TimeFormatter.formatSingleChar(coef);
                }

                timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, text);
            }
        }
    }

    /**
     * Only flags the sweep to begin and posts a sound event; show must also have run, or act keeps
     * the panel idle.
     */
    public synchronized void start() {
        started = true;
        GameApp.getInstance().getAudioManager().postGlobalEvent(3917225919L);

    }

    /**
     * The title sits 300 above the centre, the clock directly below it, the bar directly below the
     * clock, and the time label 100 below the bar at the bar's width. Every position therefore
     * follows from the title's, and the label starts at formatShort(0) before fading in.
     */
    public void show(TimeBenderData item) {
        running = true;
        GameApp.getInstance().getGameScreen().getUiStage().getRoot().addActor(this);

        clockImage.setDrawable(FontFactory.getFont(item.getClockRegion()));

        timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT,  TimeFormatter.formatShort(0));

        // The item's duration is cast to int and becomes the end value the sweep counts up to.
        duration = (int) item.getDuration();

        LabelFactory.setTimeText(titleLabel, duration);

        addActor(clockImage);
        addActor(progressBar);
        addActor(titleLabel);
        addActor(timeLabel);

        titleLabel.getColor().a = 0f;

        titleLabel.setPosition(
            this.getWidth() / 2f - titleLabel.getWidth() / 2f,
            this.getHeight() / 2f + 300
        );


        titleLabel.clearActions();
        titleLabel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(1f));

        clockImage.setPosition(
            this.getWidth() / 2f - clockImage.getWidth() / 2f,
            titleLabel.getY() - clockImage.getHeight()
        );

        progressBar.setPosition(this.getWidth() / 2f - progressBar.getWidth() / 2f, clockImage.getY() - progressBar.getHeight());

        timeLabel.getColor().a = 0;
        timeLabel.clearActions();
        timeLabel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.4f));
        timeLabel.setPosition(progressBar.getX(), progressBar.getY() - 100);
        timeLabel.setWidth(progressBar.getWidth());
    }
}

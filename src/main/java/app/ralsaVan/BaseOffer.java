/*
 * Draws a timed mini-offer tile as an animated button: a background panel holding an icon, a
 * formatted title and a countdown label, with a progress widget laid over the whole tile. The
 * constructor builds the layout through the overridable buildContent, and subclasses supply the
 * icon name, the title key and optional title arguments. act adds up frame time and calls
 * secondlyAct about once a second. That method reads the model's timer from the game's timer
 * manager, refreshes the label and the widget, and starts a repeating scale pulse in the last
 * seconds. show sets the icon and resets the widget each time the tile is shown.
 */
package app.ralsaVan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.math.Interpolation;

public abstract class BaseOffer extends AnimatedButton<BaseOffer> {

    protected final MiniOffer model;
    protected final Table overlay;
    protected final AutoFitLabel timerLabel;
    protected Table panel;
    private Image icon;
    /**
     * Starts at one second so the first act call already reaches the threshold and runs
     * secondlyAct at once: with delta 0.016, elapsed becomes 1.016, which is not below 1.008.
     */
    private float elapsed = 1f;
    /**
     * True while the pulse loop should go on; pulse checks it each time it is called, including
     * the call made at the end of each scale cycle.
     */
    private boolean pulsing;
    protected final int refreshSeconds = 10;
    private final AnimatedProgress timerWidget;
    private final int typeId;

    public BaseOffer(MiniOffer model) {
        this.model = model;

        setPrefSize(286, 156);

        // Created before buildContent, which sets its background and places it, so it must exist
        // when that call runs.
        panel = new BackgroundTable();

        // Built before buildContent because the layouts place this label; secondlyAct rewrites its
        // text each second while the timer is above zero.
        timerLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE, TimeFormatter.formatShort(632));

        // Overridable call from the constructor: a subclass override runs before that subclass's
        // own field initializers and constructor body, so it may rely only on what is set above
        // this line.
        buildContent();

        timerWidget = WidgetFactory.createYellowButton();

        typeId = model.getDurationSeconds();

        overlay = new BackgroundTable();

        overlay.add(timerWidget).grow().pad(10, 8, 10, 0);

        // Clears the widget's own background so it draws without a backdrop of its own over the
        // tile.
        timerWidget.setBackground((Drawable)null);

        // Sizes the overlay to the whole button, so the widget covers the tile instead of taking a
        // table cell.
        overlay.setFillParent(true);

        addActor(overlay);

        timerWidget.startAnim();
    }

    private void updateTimer(long secondsRemaining) {
        timerWidget.settle();

        timerWidget.setValue(secondsRemaining);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;

        // runs secondlyAct about once per second
        if (elapsed >= 1f + (delta / 2f)) {
            secondlyAct();
            elapsed = 0;
        }
    }

    public void buildContent() {
        // background
        panel.setBackground(FontFactory.getFont("ui-offer-background"));

        add(panel).pad(10, 0, 10, 0).grow();

        icon = new Image();

        AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(getOfferType(), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE, getIconArgs());
        titleLabel.setAlignment(Align.center);
        titleLabel.setMaxLines(2);

        icon.setScaling(Scaling.fit);

        // content layer
        Table contentLine = new Table();
        // footer layer, stacked over the content
        Table footerLine = new Table();
        // Stacking puts both tables in the same area, so the bottom-aligned timer label sits over
        // the lower part of the icon and title row.
        panel.stack(contentLine, footerLine).grow();


        // content aligned to left
        contentLine.left();
        // The icon has no drawable yet; show assigns it from getIconName.
        contentLine.add(icon).growY().width(150).pad(20, 10, 20, 0);
        // width(0) with growX lets the label take only the space left after the 150-wide icon,
        // instead of widening the row to fit its text.
        contentLine.add(titleLabel).growX().width(0).padRight(10);

        // countdown panel
        footerLine.bottom();

        footerLine.add(timerLabel).growX().padLeft(20).padBottom(20);
    }

    protected void stopPulse() {
        // Only clears the flag; a scale sequence that is already running finishes its cycle, and
        // then pulse returns without scheduling another.
        if(!pulsing) return;
        pulsing = false;
    }

    protected void pulse() {
        if(pulsing) {
            // Scaling happens around the panel's centre, so the tile grows in place instead of
            // from its corner.
            setOriginX(panel.getWidth() / 2);
            setOriginY(panel.getHeight() / 2);

            setTransform(true);
            Interpolation.Pow curve = Interpolation.pow2;
            // One cycle lasts 0.8 seconds: 0.3 to grow to 110 percent and 0.5 to shrink back. The
            // run step then turns transform off and calls pulse again, which repeats only while
            // pulsing is still true.
            addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.3f, curve),
                    Actions.scaleTo(1.0f, 1.0f, 0.5f, curve),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                            pulse();
                        }
                    })
            ));
        }
    }

    protected void startPulse() {
        // The guard keeps a second call from starting a parallel pulse chain.
        if(pulsing) return;
        pulsing = true;

        pulse();
    }

    public void secondlyAct() {
        // At zero or below nothing in this method changes, so the label and widget keep their last
        // values.
        long remainingSeconds = GameApp.getInstance().getTimerManager().getTimeLeft(model.getTimerKey());

        if (remainingSeconds > 0) {
            timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) remainingSeconds));

            updateTimer(remainingSeconds);

            // Pulses from 1 to 9 seconds left and stops otherwise, so at 12 seconds it is off and
            // at 9 it starts.
            if(remainingSeconds > 0 && remainingSeconds < 10) {
                startPulse();
            } else {
                stopPulse();
            }
        }
    }

    /**
     * Format arguments for the title label; empty by default.
     */
    protected Object[] getIconArgs() {
        return new Object[]{};
    }

    public void show() {
        if (icon != null) {
            icon.setDrawable(FontFactory.getFont(getIconName()));
        }

        // Max, start and current value all take the count read from the model's duration, so the
        // widget starts full each time show runs.
        timerWidget.setMaxValue(typeId);
        timerWidget.setStartValue(typeId);
        timerWidget.setValue(typeId);
        timerWidget.setDuration(1.0);
        timerWidget.startAnim();
    }

    public void hide() {

    }

    /**
     * Name of the drawable that show loads into the icon.
     */
    public abstract String getIconName();

    public abstract LocalizationKey getOfferType();
}

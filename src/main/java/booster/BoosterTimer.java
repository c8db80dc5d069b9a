/*
 * Dial gauge for a booster's remaining time. A background and a frame, each drawn once normally
 * and once mirrored, form a symmetric face, and an arrow pivots between -85 and 85 degrees. Each
 * act frame chooses the label text and the arrow angle from the booster's state, while
 * setRemainingTime and setProgress let callers place the arrow directly. The reversing flag
 * carries state across frames: it is set while the booster is inactive and makes the next active
 * frames sweep the arrow back before it advances again.
 */
package booster;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.ProgressSource;
import app.ui.WidgetRegistry;

public class BoosterTimer extends BackgroundPane {

    private final AbstractBooster booster;
    private final ProgressSource remainingTime;
    private final h_2 descriptionLabel;
    private h_2 timeLabelLarge;
    private final h_2 timeLabel;
    private final Image arrow;
    private final float totalTime;
    private String timeText;
    private float angle = 85f;
    private boolean reversing = false;

    public BoosterTimer(AbstractBooster booster) {
        this.booster = booster;

        remainingTime = booster.getRemainingTimeProvider();

        totalTime = booster.getRemainingTimeProvider().getMax();

        timeLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        timeLabelLarge = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        top();
        left();

        setPrefSize(433f, 414f);

        Image background = new Image(SpriteCache.get("ui-boosters-timer-scale-background"));
        Actor backgroundMirror = new Image(SpriteCache.get("ui-boosters-timer-scale-background"));
        // The mirrored copy covers half the preferred width; with its origin centred (libGDX
        // Align.center), scaleX -1 flips it in place.
        backgroundMirror.setWidth(getPrefWidth() / 2f);
        backgroundMirror.setOrigin(1);
        backgroundMirror.setScaleX(-1f);

        addToBackground(background).m().r();
        addToBackground(backgroundMirror).m().J();

        Image frame = new Image(SpriteCache.get("ui-boosters-timer-frame"));
        Image frameMirror = new Image(SpriteCache.get("ui-boosters-timer-frame"));
        frameMirror.setOrigin(8);
        frameMirror.setScaleX(-1f);

        l0_2 tint = l0_2.b;

        frameMirror.c(tint);
        frame.c(tint);

        arrow = new Image(SpriteCache.get("ui-boosters-timer-arrow"));
        arrow.c(tint);

        // The pivot sits at the middle of the arrow's bottom edge, so rotation swings it like a
        // needle around the dial centre.
        arrow.setOrigin(arrow.getWidth() / 2f, 0f);
        arrow.setPosition(207f, 216f);
        arrow.setRotation(-85f);

        Actor faceLeft = new Image(SpriteCache.get("ui-boosters-timer-small-face"));
        Actor faceRight = new Image(SpriteCache.get("ui-boosters-timer-small-face"));

        faceLeft.setSize(188f, 188f);
        faceLeft.setPosition(28f, 203f);

        faceRight.setSize(188f, 188f);
        faceRight.setPosition(215f, 203f);

        faceRight.setOrigin(1);
        faceRight.setScaleX(-1f);

        timeLabel.setPosition(65f, 140f);
        timeLabel.setSize(303f, 54f);
        timeLabel.e(1);

        Table frameTable = new Table();
        frameTable.top();

        frameTable.add(frame).Q(200f, 279f).D(17f);
        frameTable.add(frameMirror).Q(200f, 279f).D(200f);

        descriptionLabel = WidgetRegistry.newLabel(booster.getBoostDescription(), WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
        // Shows the boost as a percentage gain; for example, a boost size of 1.25 renders as +25%.
        descriptionLabel.k("+" + ((int) ((booster.getBoostSize() - 1) * 100f)) + "%");
        descriptionLabel.e(1);

        addActor(faceLeft);
        addActor(faceRight);
        addActor(arrow);

        add(frameTable).m().F(12f).K();

        add(descriptionLabel).p(120f).W(433f).D(-200f);
        addActor(timeLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (booster.isActive()) {
            timeText = TimeFormatCache.formatTimerCompact((int) remainingTime.getValue(), true);
            // after a restart the arrow first sweeps back to -85, then advances with the elapsed time
            if (angle > -85f && reversing) {
                angle -= 10f;
                if (angle < -85f) {
                    reversing = false;
                    angle = -85f;
                }
            } else {
                // Each frame adds delta * 170 / totalTime, so the full 170-degree sweep takes
                // totalTime units of summed delta. Once the angle is within 90 * delta of 85, it
                // snaps to 85.
                if (this.angle < 85f - (90f * delta)) {
                    this.angle += delta * 170f / totalTime;
                } else {
                    this.angle = 85f;
                }
            }
        } else {
            // While inactive, the label shows the full duration and the flag is set, so the next
            // activation starts with a sweep back.
            timeText = TimeFormatCache.formatTimerCompact((int) totalTime, true);
            reversing = true;
        }

        timeLabel.k(timeText);

        arrow.setRotation(angle);
    }

    public void setRemainingTime(float remaining) {
        // Maps remaining time linearly onto the dial: remaining equal to totalTime gives -85. With
        // totalTime 3600 and remaining 1800, the angle is -85 + 1800 * 170 / 3600.5 ≈ -0.01. The
        // added 0.5 keeps the divisor nonzero when totalTime is 0.
        this.angle = -85f + (((totalTime - remaining) * 170f) / (totalTime + 0.5f));
    }

    public void setProgress(float remaining) {
        // Uses 170 degrees per unit of the argument: 0 gives 85, 1 gives -85 and 0.5 gives 0. The
        // arrow only turns on the next act, which may change the angle again.
        this.angle = 85f - (remaining * 170f);
    }

    public void setDescription(String description) {
        descriptionLabel.k(description);
    }

    public void setTimeText(String text) {
        timeLabel.k(text);
    }
}

/*
 * Draws a dial-style countdown for a booster from mirrored background, frame and face images, a
 * rotating arrow, the boost percentage and a time label. The total duration is read once at
 * construction from the booster's remaining-time provider and sets the scale for both text and
 * arrow. On each frame, act checks whether the booster is active. While inactive it shows the full
 * duration and arms a reset. While active it shows the remaining time, first swings the arrow back
 * to -85 degrees if a reset is armed, then advances it towards 85 degrees over the duration.
 * setRemainingTime and setProgress overwrite the angle directly, and act continues from the value
 * they set.
 */
package app.booster.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;

public class BoosterTimerWidget extends BackgroundTable {

    private final AbstractBooster booster;
    private final NumericConfig timeProvider;

    /**
     * Fixed at construction; if the booster is already part way through when the widget is built,
     * this is the remaining time at that moment rather than the full duration.
     */
    private final float totalTime;
    private String timeText;

    private final AutoFitLabel timeLabel;
    private AutoFitLabel largeTimeLabel;
    private final Image arrow;
    /**
     * Arrow angle in degrees, which act moves between -85 and 85; it starts at 85.
     */
    private float angle = 85f;

    /**
     * Armed while the booster is inactive; it tells act to swing the arrow back towards -85 once
     * the booster becomes active.
     */
    private boolean resetting = false;
    private final AutoFitLabel multiplierLabel;


    public BoosterTimerWidget(AbstractBooster booster) {
        this.booster = booster;
        timeProvider = booster.getRemainingTimeProvider();
        totalTime = booster.getRemainingTimeProvider().getLongValue();


        timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        largeTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        top();
        left();
        setPrefSize(433, 414);



        final Image bg_left = new Image(FontFactory.getFont("ui-boosters-timer-scale-background"));
        final Actor bg_right = new Image(FontFactory.getFont("ui-boosters-timer-scale-background"));
        // The mirrored copy is half the preferred width and flipped about its center, so it
        // mirrors the left background across the right half.
        bg_right.setWidth(getPrefWidth() / 2f);
        bg_right.setOrigin(Align.center);
        bg_right.setScaleX(-1);


        addToBackground(bg_left).grow().left();
        addToBackground(bg_right).grow().right();

        Image frame_left = new Image(FontFactory.getFont("ui-boosters-timer-frame"));
        Image frame_right = new Image(FontFactory.getFont("ui-boosters-timer-frame"));
        // Flipped about its left edge, so this frame draws leftward from its cell's position.
        frame_right.setOrigin(Align.left);
        frame_right.setScaleX(-1);

        Scaling fitScaling = Scaling.fit;
        frame_right.setScaling(fitScaling);
        frame_left.setScaling(fitScaling);

        arrow = new Image(FontFactory.getFont("ui-boosters-timer-arrow"));
        arrow.setScaling(fitScaling);

        // The pivot is at the bottom center so the arrow swings around its base; the position is
        // set by hand because the arrow is added with addActor rather than into a cell.
        arrow.setOrigin(arrow.getWidth() / 2f, 0);
        arrow.setPosition(207, 216);

        arrow.setRotation(-angle);



        Actor smallFace1 = new Image(FontFactory.getFont("ui-boosters-timer-small-face"));
        Actor smallFace2 = new Image(FontFactory.getFont("ui-boosters-timer-small-face"));

        // Both faces are 188 units wide and placed 187 apart; the second is flipped about its
        // center to mirror the first.
        smallFace1.setSize(188, 188);
        smallFace1.setPosition(28, 203);
        smallFace2.setSize(188, 188);
        smallFace2.setPosition(215, 203);

        smallFace2.setOrigin(Align.center);
        smallFace2.setScaleX(-1);


        timeLabel.setPosition(65, 140);
        timeLabel.setSize(303, 54);
        timeLabel.setAlignment(Align.center);

        Table topPart = new Table();
        topPart.top();
        topPart.add(frame_left).size(200, 279).padLeft(17);
        topPart.add(frame_right).size(200, 279).padLeft(200);

        multiplierLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);

        // Uses the same truncated percentage as the card description with a plus sign, e.g. a
        // boost size of 1.5 gives "+50%".
        final String medId = "+" + ((int) ((booster.getBoostSize() - 1) * 100f)) + "%";
        multiplierLabel.setKeyedText(LocalizationKey.COMMON_TEXT, medId);

        multiplierLabel.setAlignment(Align.center);

        addActor(smallFace1);
        addActor(smallFace2);
        addActor(arrow);
        add(topPart).grow().padTop(12).row();
        // The negative left pad pulls the label 200 units left of where its cell would put it.
        add(multiplierLabel).height(120).width(433).padLeft(-200);
        addActor(timeLabel);
    }



    @Override
    public void act(float delta) {
        super.act(delta);

        if (booster.isActive()) {
            // The provider's float value is truncated to whole seconds before formatting.
            timeText = TimeFormatter.formatTime((int) timeProvider.getFloatValue(), true);

            // after a restart the arrow first swings back quickly to the start position
            if (angle > -85 && resetting) {
                angle -= 10f;
                if (angle < -85) {
                    angle = -85;
                    resetting = false;
                }
            } else {
                // then it sweeps across 170 degrees over the whole boost duration
                if (angle < 85 - 90 * delta) {
                    angle += 170 * delta / totalTime;
                } else {
                    angle = 85;
                }
            }
        } else {
            // While inactive, the label shows the full captured duration and resetting is re-armed
            // on every frame.
            timeText = TimeFormatter.formatTime((int)totalTime, true);
            resetting = true;
        }

        // timeLabel is rewritten on every frame, so text passed to setTimerText lasts only until
        // the next act.
        timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, timeText);
        arrow.setRotation(angle);
    }

    public void setRemainingTime(float remainingTime) {
        final float delta = totalTime - remainingTime;
        // Maps elapsed time linearly onto -85..85. The extra 0.5 keeps the divisor nonzero when
        // totalTime is 0 and stops just short of 85. Example: totalTime 3600 and remainingTime 900
        // give delta 2700 and an angle of -85 + 459000 / 3600.5 ≈ 42.5.
        angle = -85 + delta * 170 / (totalTime + 0.5f);
    }

    public void setProgress(float progress) {
        // Progress 0 gives 85 and 1 gives -85, the opposite direction to the sweep in act; act
        // keeps moving from the value set here.
        angle = 85 - progress * 170;
    }

    public void setMultiplierText(String text) {
        // Replaces the percentage set in the constructor; act never rewrites this label, so the
        // text stays.
        multiplierLabel.setKeyedText(LocalizationKey.COMMON_TEXT, text);
    }

    public void setTimerText(String text) {
        timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, text);
    }
}

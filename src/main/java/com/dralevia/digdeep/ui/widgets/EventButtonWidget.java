/*
 * Event entry button with two looks: a passive view of the button art with a "starts in" timer,
 * and an active view that adds two swinging back lights and a spinning hurricane with an "open
 * for" timer. Children are placed by absolute position via addActor, not table cells. Each view
 * setter first calls cleanup, which detaches children, stops animations and restores the lights'
 * start pose, so the views can be switched repeatedly.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.ColorTintUtils;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class EventButtonWidget extends BackgroundTable {
    private final Image hurricaneImage;
    private final Image leftBackImage;
    private final Image rightBackImage;
    private final Image buttonImage;
    private final AutoFitLabel timerLabel;

    /**
     * Null until a view setter runs; it picks which text key the timer uses.
     */
    private LocalizationKey currentLabelKey;

    public EventButtonWidget() {
        setPrefSize(242, 225);
        hurricaneImage = new Image(FontFactory.getFont("ui-event-open-button-hurricane"));
        leftBackImage = new Image(FontFactory.getFontWithColor("ui-event-open-button-back-light", ColorPalette.COPPER));
        rightBackImage = new Image(FontFactory.getFontWithColor("ui-event-open-button-back-light", ColorPalette.COPPER));
        buttonImage = new Image();
        timerLabel = LabelFactory.createLabel(FontSize.SIZE_36, FontStyle.BOLD, TextColor.BONE);

        hurricaneImage.setScaling(Scaling.fit);
        leftBackImage.setScaling(Scaling.fit);
        rightBackImage.setScaling(Scaling.fit);
        buttonImage.setScaling(Scaling.fit);

        hurricaneImage.setSize(113,111);
        hurricaneImage.setPosition(65,30);

        leftBackImage.setPosition(65,60);
        // Rotation pivots on the bottom origin set below, so each light fans out from its base.
        leftBackImage.setRotation(30);
        leftBackImage.setHeight(200);

        rightBackImage.setPosition(125,60);
        rightBackImage.setRotation(-30);
        rightBackImage.setHeight(200);

        hurricaneImage.setOrigin(Align.center);
        leftBackImage.setOrigin(Align.bottom);
        rightBackImage.setOrigin(Align.bottom);

        buttonImage.setDrawable(FontFactory.getFont("ui-event-open-button"));
        // Stretches the button art over the whole 242x225 widget.
        buttonImage.setFillParent(true);

        timerLabel.setSize(166,69);
        timerLabel.setPosition(37,50);
        timerLabel.setWrap(true);
        timerLabel.setAlignment(Align.center);
    }

    /**
     * The swing actions are relative moveBy and rotateBy steps, so without restoring position and
     * rotation here a switch mid-swing would leave the lights offset and tilted.
     */
    private void cleanup() {
        clearChildren();
        leftBackImage.clearActions();
        rightBackImage.clearActions();
        hurricaneImage.clearActions();
        leftBackImage.setPosition(65,60);
        leftBackImage.setRotation(30);
        rightBackImage.setPosition(125,60);
        rightBackImage.setRotation(-30);
    }

    public void setTimeRemaining(long remainingTime) {
        // Updates arriving before any view is chosen are ignored.
        if(currentLabelKey == null) {
            return;
        }
        timerLabel.setKeyedText(currentLabelKey, TimeFormatter.formatShort((int) remainingTime));
    }

    public void setActiveView() {
        currentLabelKey = LocalizationKey.LTE_OPEN_FOR;
        cleanup();
        // Adding order is drawing order: lights behind the button, hurricane and timer on top.
        addActor(leftBackImage);
        addActor(rightBackImage);
        addActor(buttonImage);
        addActor(hurricaneImage);
        addActor(timerLabel);
        ColorTintUtils.applyPrimaryTint(this);

        // 15 degrees every 0.15 s, a steady 100 degrees per second.
        hurricaneImage.addAction(Actions.forever(Actions.rotateBy(15, .15f)));

        // The two back lights swing in opposite directions
        leftBackImage.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.moveBy(40, 0, 2.5f), Actions.rotateBy(-75, 2.5f, Interpolation.sine)),Actions.parallel(Actions.moveBy(-40, 0, 2.5f), Actions.rotateBy(75, 2.5f, Interpolation.sine)))));
        // Each light moves 40 px and turns 75 degrees over 2.5 s, then reverses, returning to its
        // start pose every 5 s; the left one swings from 30 to -45 degrees, the right one from -30
        // to 45.
        rightBackImage.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.moveBy(-40, 0, 2.5f), Actions.rotateBy(75, 2.5f, Interpolation.sine)),Actions.parallel(Actions.moveBy(40, 0, 2.5f), Actions.rotateBy(-75, 2.5f, Interpolation.sine)))));
    }
    /**
     * Adds only the button art and the timer, with no animation.
     */
    public void setPassiveView() {
        currentLabelKey = LocalizationKey.LTE_EVENT_STARTS_IN;
        cleanup();
        addActor(buttonImage);
        addActor(timerLabel);
        ColorTintUtils.applySecondaryTint(this);
    }

}

/*
 * A horizontal slider that turns a knob position into an integer within a range. Dragging the knob
 * updates a stored fraction. That fraction places the knob and the tooltip above it, and the
 * listener receives the integer derived from it. setRange and size changes re-place the knob from
 * the same fraction, so the knob keeps its relative position while the reported value scales to
 * the new range. The tooltip text changes only through setLabelValue, so a listener has to echo
 * the value back for it to show.
 */
package com.dralevia.digdeep.ui.widgets.warehouse;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class AmountSliderWidget extends BackgroundTable {

    public interface AmountListener {
        void onValueChanged(int amount);
    }

    private final AutoFitLabel valueLabel;
    private final Table tooltipTable;
    private final Table knobTable;
    private AmountListener listener;

    private int minValue;
    protected int maxValue;

    /**
     * Fraction from 0 to 1 of the knob's travel, and the only state behind both knob position and
     * value. Starting at 0.75 makes each new range open at three quarters of its span.
     */
    private float percent = 0.75f;

    public AmountSliderWidget() {
        bottom();

        Image background = new Image(FontFactory.getFont("ui-warehouse-slider-background"));

        valueLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        valueLabel.setAlignment(Align.center);


        tooltipTable = new Table();

        tooltipTable.setBackground(FontFactory.getFont("ui-tooltip-background"));
        Image pointerImage = new Image(FontFactory.getFont("ui-tooltip-pointer"));

        tooltipTable.add(valueLabel).growX().width(0).padBottom(20);
        pointerImage.setSize(116, 27);
        pointerImage.setPosition(30, -5);
        tooltipTable.addActor(pointerImage);

        add(background).growX().height(58);

        knobTable = new BackgroundTable();
        knobTable.setBackground(FontFactory.getFont("ui-warehouse-slider-button"));
        knobTable.setSize(159, 114);
        // Provisional placement only: the updateKnobPosition call at the end of the constructor
        // overwrites this X from percent.
        knobTable.setX((getPrefWidth() / 2f) - (knobTable.getWidth() / 2));
        knobTable.setY((background.getHeight() / 2f) - (knobTable.getHeight() / 2));
        knobTable.setTouchable(Touchable.enabled);

        tooltipTable.setY(100);
        tooltipTable.setSize(177, 80);


        addActor(knobTable);
        addActor(tooltipTable);


        knobTable.addListener(new ClickListener() {
            // Where inside the knob the finger went down. Subtracting it while dragging moves the
            // knob by the finger's delta instead of snapping its left edge to the touch point.
            float pressX = 0;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressX = x;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // Travel is widget width minus knob width, so the knob never leaves the track. The
                // new X is clamped to 0..travel.
                float dragX = MathUtils.clamp(knobTable.getX() + x - pressX, 0, getWidth() - knobTable.getWidth());

                // Example: a 600-wide widget with the 159-wide knob has 441 of travel, and a knob
                // X of 220.5 gives percent 0.5.
                percent = dragX / (getWidth() - knobTable.getWidth());

                updateKnobPosition();

                notifyListener();

            }
        });

        updateKnobPosition();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onValueChanged(getValue());
        }
    }

    private void updateKnobPosition() {
        invalidateHierarchy();
        // The tooltip is centred over the knob: (159 - 177) / 2 puts it 9 units left of the knob's
        // X.
        float dragX = (getWidth() - knobTable.getWidth()) * percent;
        knobTable.setX(dragX);
        tooltipTable.setX(dragX + knobTable.getWidth() / 2 - tooltipTable.getWidth() / 2);
    }

    public void setRange(int minInclusive, int maxInclusive) {
        this.minValue = minInclusive;
        this.maxValue = maxInclusive;
        updateKnobPosition();
        // The listener is notified even when percent is unchanged, so the label and any price
        // shown refresh for the new range.
        notifyListener();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The real width is known only after layout, so the knob X is recomputed from percent
        // whenever the size changes.
        updateKnobPosition();
    }

    public int getValue() {
        // The value is truncated toward zero. With range 1..10 at 0.75, 1 + 9 * 0.75 = 7.75 gives
        // 7. The maximum is reached only at percent 1, and a 0..0 range always yields 0.
        return (int) (minValue + (maxValue - minValue) * percent);
    }

    public void setListener(AmountListener listener) {
        this.listener = listener;
    }

    public void setLabelValue(int value) {
        valueLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(value));
    }
}

/*
 * Green button with one centered, styled, localized label in a growing cell padded 20 on each
 * side; width(0) keeps long text from widening the button.
 */
package com.dralevia.digdeep.ui.buttons;

import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

public class GreenLabelButton extends AnimatedButton<GreenLabelButton> {

    public GreenLabelButton(LocalizationKey key, LabelFactory.FontSize fontSize, TextColor color) {
        super();

        setBackground(FontFactory.getFont("ui-main-green-button"));

        Label titleLabel = LabelFactory.createStyledLabel(key, fontSize, color);
        titleLabel.setAlignment(Align.center);

        add(titleLabel).growX().width(0).pad(0, 20, 0, 20);

    }
}

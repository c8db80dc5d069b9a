/*
 * Places a caller-supplied label to the left of a fitted icon 45 wide, over a caller-supplied
 * background. The label is centered, set to auto-fit and kept between 100 and 250 wide. The label
 * object is used as is, so the caller's own instance gets its alignment and auto-fit changed.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.reward.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class LabelIconButton extends AnimatedButton<LabelIconButton> {
    private final Image icon;
    private final AutoFitLabel label;

    public LabelIconButton(AutoFitLabel label, Drawable background, Drawable icon) {
        this.label = label;
        this.label.setAlignment(Align.center);

        setBackground(background);

        this.icon = new Image(icon);

        this.icon.setScaling(Scaling.fit);

        label.setAutoFit(true);
        justAdd(this.label).growX().minWidth(100).maxWidth(250).padBottom(10).padLeft(15);
        add(this.icon).padRight(30).width(45);
    }
}

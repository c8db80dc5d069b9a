package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.ui.WrappedLabel;

/**
 * Button with a caller-supplied label and background and an icon to its right.
 */
public class LabeledIconButton extends AnimatedButton<LabeledIconButton> {

    private final Image icon;

    private final WrappedLabel label;

    public LabeledIconButton(WrappedLabel label, Drawable background, Drawable iconDrawableParam) {

        this.label = label;

        label.setAlignment(16);

        setBackground(background);

        icon = new Image(iconDrawableParam);
        icon.setScaling(Scaling.fit);

        add(label).growX().padBottom(10).padLeft(15);

        add(icon).pad(15).expandX().align(8);
    }
}

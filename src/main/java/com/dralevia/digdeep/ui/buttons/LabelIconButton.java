package com.dralevia.digdeep.ui.buttons;

import app.drawable.Drawable2;
import app.reward.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.o0_2;

public class LabelIconButton extends AnimatedButton<LabelIconButton> {
    private final Image icon;
    private final AutoFitLabel label;

    /**
     * Alters the caller's label in place, changing its alignment and turning on auto-fit. That
     * label should not also be shown elsewhere.
     */
    public LabelIconButton(AutoFitLabel label, Drawable2 background, Drawable2 icon) {
        this.label = label;
        this.label.g(Align.center);

        setBackground(background);

        this.icon = new Image(icon);

        this.icon.d(o0_2.b);

        label.setAutoFit(true);
        justAdd(this.label).o().z(100).u(250).E(10).F(15);
        add(this.icon).G(30).X(45);
    }
}

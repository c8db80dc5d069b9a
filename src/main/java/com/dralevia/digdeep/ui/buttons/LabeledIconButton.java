/*
 * A button that places a caller-supplied wrapped label and then an icon side by side on a
 * caller-supplied background drawable.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import scene.TintedDrawable;
import app.ui.WrappedLabel;

public class LabeledIconButton extends AnimatedButton<LabeledIconButton> {

    private final Image icon;

    private final WrappedLabel label;

    public LabeledIconButton(WrappedLabel label, TintedDrawable background, TintedDrawable iconDrawableParam) {

        // This is the caller's own label instance, and the same reference is added to the row.
        this.label = label;

        label.e(16);

        setBackground(background);

        icon = new Image(iconDrawableParam);
        icon.setScaling(Scaling.b);

        add(label).n().C(10).D(15);

        add(icon).y(15).i().a(8);
    }
}

/*
 * A button that stacks a content table over a background table, both filling the button, with a
 * single fitted icon in the content layer. The background is drawn only when a color name is
 * given, using the requested opacity and tint. The two-argument constructor uses full opacity and
 * a white tint. useContent lets callers add more actors to the content layer next to the icon.
 */
package com.dralevia.digdeep.ui.buttons;

import app.reward.ColorPalette;
import app.reward.Opacity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

public class IconStackButton extends AnimatedButton<IconStackButton> {

    private Table background = new Table();
    private Table content = new Table();
    private final Image icon;

    public IconStackButton (String color, String icon) {
        this(color, icon, Opacity.OPACITY_100, ColorPalette.WHITE);
    }

    public IconStackButton (String color, String icon, Opacity opacity, ColorPalette tint) {
        stack(background, content).grow();

        if (color != null) {
            background.setBackground(FontFactory.getFontWithColorAndOpacity(color, opacity, tint));
        }

        this.icon = new Image(FontFactory.getFont(icon));
        this.icon.setScaling(Scaling.fit);

        content.add(this.icon).pad(20).grow();
    }

    public interface StackConsumer {
        void accept(Table content);
    }

    public void useContent (StackConsumer consumer) {
        consumer.accept(content);
    }

}

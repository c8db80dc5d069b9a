/*
 * A button that stacks an optional tinted background table under a foreground table holding one
 * icon image.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.SpriteCache;
import app.ui.NamedColor;
import app.ui.Opacity;

public class IconButton extends AnimatedButton<IconButton> {

    private Table background;
    private Table foreground;

    private final Image icon;

    public IconButton(String backgroundName, String iconName) {
        // The short form uses full opacity and a white tint.
        this(backgroundName, iconName, Opacity.OPACITY_100, NamedColor.WHITE);
    }

    public IconButton(String backgroundName, String iconName, Opacity opacity, NamedColor bgColor) {
        background = new Table();
        foreground = new Table();

        stack(background, foreground).m();

        // A null background name leaves the background table without a drawable, so only the icon
        // shows.
        if(backgroundName != null) {
            background.setBackground(SpriteCache.getWithTintAndOpacity(backgroundName, opacity, bgColor));
        }

        icon = new Image(SpriteCache.get(iconName));
        icon.setScaling(Scaling.b);

        foreground.add(icon).y(20).m();
    }
}

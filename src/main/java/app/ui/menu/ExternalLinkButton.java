/*
 * Builds a fixed-size button row on a blue background: an optional leading icon, a tracked text
 * label, and a trailing external-link icon, laid out left to right in one table row.
 */
package app.ui.menu;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.SpriteCache;

public class ExternalLinkButton extends AnimatedButton<Object> {

    public ExternalLinkButton(String icon, StringKey stringKey) {
        setPrefSize(474f, 115f);
        setBackground(SpriteCache.get("ui-secondary-blue-button"));

        // The image is created even when no icon is given, so its cell is still added and the
        // label and link icon keep their column positions.
        Image iconImage = new Image();
        if (icon != null) {
            iconImage.setDrawable(SpriteCache.get(icon));
        }

        Label label = WidgetRegistry.newTrackedArgButton(stringKey, SizeClass.SIZE_40,
            FontStyle.BOLD, MarkupColor.BONE);
        label.e(1);

        Image linkIconImage = new Image(SpriteCache.get("ui-settings-external-link-icon"));

        // Aligns the row's cells to the left edge of the button.
        left();
        add(iconImage).P(71).D(40f);
        add(label).W(267f).C(10);
        add(linkIconImage).P(44);
    }

}

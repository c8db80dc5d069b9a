/*
 * Builds a fixed 474 by 115 button whose contents sit in one left-aligned row: an optional icon, a
 * bold centered title and a trailing link-arrow sprite, with the background and every sprite
 * fetched by name through FontFactory.getFont.
 */
package app.ui.extras;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ExternalLinkButton extends AnimatedButton {
    public ExternalLinkButton(String icon, LocalizationKey title) {

        this.setPrefSize(474f, 115f);
        this.setBackground(FontFactory.getFont("ui-secondary-blue-button"));

        Image iconImage = new Image();
        if (icon != null) {
            iconImage.setDrawable(FontFactory.getFont(icon));
        }
        Label label = LabelFactory.createFormattedLabel(title, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        // center alignment
        label.setAlignment(Align.center);
        Image arrowImage = new Image(FontFactory.getFont("ui-settings-external-link-icon"));

        this.left();
        // A null icon keeps the empty image out of the row, so the title becomes the first cell
        // and the 40 left padding disappears with the icon.
        if (icon != null) {
            this.add(iconImage).size(71f).padLeft(40f);
        }
        this.add(label).pad(0f, 30f, 10f, 20f);
        this.add(arrowImage).size(44f).padRight(40f);


    }
}

/*
 * Right-aligned yellow boost button with a fixed preferred height of 103. It holds the localized
 * boost label, right-aligned and capped at 350 wide, followed by the boost icon in a 45 by 61
 * cell.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

public class BoostButton extends AnimatedButton<BoostButton> {

    public BoostButton() {
        super();

        right();
        setPrefHeightOnly(103);
        setBackground(FontFactory.getFont("ui-secondary-yellow-button"));

        Label bottomLabel = LabelFactory.createFormattedLabel(LocalizationKey.BOOST, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        bottomLabel.setAlignment(Align.right);

        Image icon = new Image(FontFactory.getFont("ui-boost-icon"));
        icon.setScaling(Scaling.fit);

        // minWidth(0) lets a long translation shrink instead of pushing the icon out, and grow
        // gives the label all the spare width.
        justAdd(bottomLabel).grow().minWidth(0).maxWidth(350).padBottom(10).padLeft(20);
        // The 30 right pad keeps the icon off the button's right edge.
        add(icon).size(45, 61).padRight(30);

    }
}

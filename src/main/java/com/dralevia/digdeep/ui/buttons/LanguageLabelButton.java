/*
 * A green button that shows a language's flag and short name, with the flag pinned at the top left
 * and the name filling the rest. The constructor creates an empty flag image and label, so nothing
 * is shown until setLanguage fills both from a Language. Calling setLanguage again replaces both,
 * so one button can show different languages over time.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.Language;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

public class LanguageLabelButton extends AnimatedButton<LanguageLabelButton> {
    private final AutoFitLabel nameLabel;
    private final Image flagIcon;

    public LanguageLabelButton() {
        top().left();
        setPrefSize(214, 90);

        setBackground(FontFactory.getFont("ui-secondary-green-button"));

        flagIcon = new Image();
        flagIcon.setScaling(Scaling.fit);

        nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        nameLabel.setAlignment(Align.center);

        add(flagIcon).size(47, 37).padLeft(35);
        // grow() gives the name all the space to the right of the fixed 47x37 flag cell, and
        // padBottom lifts the text by 10.
        add(nameLabel).grow().padBottom(10);

    }

    public void setLanguage (Language language) {
        flagIcon.setDrawable(FontFactory.getFont(language.getFlagIcon()));
        nameLabel.setTextKey(language.getShortName());
    }
}

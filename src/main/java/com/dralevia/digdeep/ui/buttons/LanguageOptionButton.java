/*
 * One row of a language picker: a check-mark slot, the language's flag and its localized long name
 * in that language's font. The Language is fixed at construction. show() repaints the row against
 * the language stored in the save data. A match gets a check mark and a green background; any
 * other row gets a blue background and an empty check slot. Until show is first called the row has
 * no background, and it must be called again after the saved language changes.
 */
package com.dralevia.digdeep.ui.buttons;

import app.context.GameApp;
import app.locale.Language;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

public class LanguageOptionButton extends AnimatedButton<LanguageOptionButton> {

    private final Image flagIcon;
    private final Image checkIcon;

    private final AutoFitLabel nameLabel;

    private Language language;

    public LanguageOptionButton (Language language) {
        setPrefSize(474, 90);

        this.language = language;

        flagIcon = new Image(FontFactory.getFont(language.getFlagIcon()));
        checkIcon = new Image();

        Scaling align = Scaling.fit;

        flagIcon.setScaling(align);
        checkIcon.setScaling(align);

        nameLabel = LabelFactory.createFormattedLabel(language.getLongName(), LabelFactory.FontSize.SIZE_40, language.getFont(), TextColor.JASMINE);

        nameLabel.setAlignment(Align.center);

        left();

        add(checkIcon).size(46, 43).padLeft(35);
        add(flagIcon).size(46).padLeft(14);

        add(nameLabel).growX().padBottom(10);

    }

    public void show () {
        flagIcon.setDrawable(FontFactory.getFont(language.getFlagIcon()));
        nameLabel.setTextKey(language.getLongName());

        // Identity comparison with the saved language decides whether this row is drawn as the
        // current choice.
        if (language == GameApp.getInstance().getSaveManager().getSaveData().getLanguage()) {
            checkIcon.setDrawable(FontFactory.getFont("ui-check-icon"));
            setBackground(FontFactory.getFont("ui-secondary-green-button"));
        } else {
            // Clearing the drawable leaves the fixed 46x43 cell in place, so flags and names stay
            // aligned between selected and unselected rows.
            checkIcon.setDrawable(null);
            setBackground(FontFactory.getFont("ui-secondary-blue-button"));
        }
    }
}

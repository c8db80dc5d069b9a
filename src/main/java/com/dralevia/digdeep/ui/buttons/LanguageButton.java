/*
 * A fixed 474 by 90 row for one language in a picker, left aligned: a check image, the language's
 * flag and its long name. The constructor only builds the widgets; show() refreshes the flag and
 * name and picks the check icon and a green or blue background by comparing this language with the
 * one in the save data, so the marking reflects the save data only as of the last call.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.SpriteCache;
import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.Language;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class LanguageButton extends AnimatedButton<LanguageButton> {

    private Language language;

    private final Image flagImage;
    private final Image checkImage;

    private final WrappedLabel nameLabel;

    public LanguageButton(Language language) {
        setPrefSize(474, 90);

        this.language = language;

        flagImage = new Image(SpriteCache.get(language.getFlagIcon()));
        // Starts empty; show() gives it the check icon only for the saved language and clears it
        // otherwise.
        checkImage = new Image();
        flagImage.setScaling(Scaling.b);
        checkImage.setScaling(Scaling.b);

        nameLabel = WidgetRegistry.newTrackedArgButton(language.getLongName(), WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        nameLabel.e(1);

        left();
        add(checkImage).Q(46, 43).D(35);
        add(flagImage).P(46).D(14);

        add(nameLabel).n().C(10);
    }

    public void show() {
        flagImage.b(SpriteCache.get(language.getFlagIcon()));
        nameLabel.setKey(language.getLongName());

        // The currently saved language is marked with a check icon and a green background.
        if(language == GameScreen.getContext().getSaveManager().getSaveData().getLanguage()) {
            checkImage.b(SpriteCache.get("ui-check-icon"));
            setBackground(SpriteCache.get("ui-secondary-green-button"));
        } else {
            checkImage.b(null);
            setBackground(SpriteCache.get("ui-secondary-blue-button"));
        }
    }
}

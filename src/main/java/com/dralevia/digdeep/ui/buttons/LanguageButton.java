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

/**
 * Row for one language, showing a check slot, a flag and a name.
 */
public class LanguageButton extends AnimatedButton<LanguageButton> {

    private Language language;

    private final Image flagImage;
    private final Image checkImage;

    private final WrappedLabel nameLabel;

    public LanguageButton(Language language) {
        setPrefSize(474, 90);

        this.language = language;

        flagImage = new Image(SpriteCache.get(language.getFlagIcon()));
        checkImage = new Image();
        flagImage.setScaling(Scaling.fit);
        checkImage.setScaling(Scaling.fit);

        nameLabel = WidgetRegistry.newTrackedArgButton(language.getLongName(), WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        nameLabel.setAlignment(1);

        left();
        add(checkImage).size(46, 43).padLeft(35);
        add(flagImage).size(46).padLeft(14);

        add(nameLabel).growX().padBottom(10);
    }

    /**
     * Refreshes the flag and name, then marks the row if its language is the one in the save data;
     * call it again after the saved language changes.
     */
    public void show() {
        flagImage.setDrawable(SpriteCache.get(language.getFlagIcon()));
        nameLabel.setKey(language.getLongName());

        // The currently saved language is marked with a check icon and a green background.
        if(language == GameScreen.getContext().getSaveManager().getSaveData().getLanguage()) {
            checkImage.setDrawable(SpriteCache.get("ui-check-icon"));
            setBackground(SpriteCache.get("ui-secondary-green-button"));
        } else {
            // The check image is cleared instead of removed so its 46 by 43 cell keeps the flag
            // and name lined up across rows.
            checkImage.setDrawable(null);
            setBackground(SpriteCache.get("ui-secondary-blue-button"));
        }
    }
}

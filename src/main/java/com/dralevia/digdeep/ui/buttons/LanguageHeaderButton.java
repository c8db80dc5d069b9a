/*
 * A compact 214 by 90 green header button showing a language's flag and short name. The
 * constructor leaves the flag image empty and the label without a key, so nothing shows until
 * setLanguage is called; each call replaces both from the given language.
 */
package com.dralevia.digdeep.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.SpriteCache;
import app.media.GameResourceManager;
import app.text.Language;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class LanguageHeaderButton extends AnimatedButton<LanguageHeaderButton> {

    private final Image flagImage;
    private final WrappedLabel nameLabel;

    public LanguageHeaderButton() {
        top().left();

        setPrefSize(214, 90);
        setBackground(SpriteCache.get("ui-secondary-green-button"));

        flagImage = new Image();
        flagImage.setScaling(Scaling.b);

        nameLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        nameLabel.e(1);

        add(flagImage).Q(47, 37).D(35);

        add(nameLabel).m().C(10);
    }

    public void setLanguage(Language language) {
        flagImage.b(SpriteCache.get(language.getFlagIcon()));

        nameLabel.setKey(language.getShortName());
    }

}

/*
 * A button with one localized, centered label whose background marks selection: yellow when
 * selected, green when not. The constructor adds the label through addContent and sets no
 * background. setSelected must therefore be called once before the button has any background.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.Localizer;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

public class SelectableTextButton extends AnimatedButton<SelectableTextButton> {

    private String key;

    private boolean selected = false;

    public SelectableTextButton (LocalizationKey key, LabelFactory.FontSize fontSize, GameResourceManager.FontStyle fontStyle, TextColor textColor) {
        this.key = Localizer.format(key);

        AutoFitLabel label = LabelFactory.createFormattedLabel(key, fontSize, fontStyle, textColor);
        label.setAlignment(Align.center);

        addContent(this, label);
    }

    public void setSelected (boolean selected) {
        this.selected = selected;
        if (selected) {
            setBackground(FontFactory.getFont("ui-main-yellow-button"));
        } else {
            setBackground(FontFactory.getFont("ui-main-green-button"));
        }
    }

    /**
     * Puts the label in a horizontally growing cell of the given button; the constructor passes
     * this button itself.
     */
    public void addContent (SelectableTextButton button, AutoFitLabel label) {
        button.add(label).growX();
    }

    public interface ContentAdder {
        void addTo(SelectableTextButton button, AutoFitLabel label);
    }
}

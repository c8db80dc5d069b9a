/*
 * Green gem-cost button: a currency slot on top holds the gem icon and an amount, and a localized,
 * auto-fitting title sits below. setAvailable recolors only the amount, bone when available and
 * deep carrot orange when not. The title can be re-keyed after construction and is also exposed
 * directly.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;

public class GemButton extends AnimatedButton<GemButton> implements ColorConstants {

    private final AutoFitLabel amountLabel;
    private final AutoFitLabel titleLabel;
    private final Image gemIcon;
    private final BackgroundTable iconBox;

    /**
     * params fill the title key's placeholders through the label factory.
     */
    public GemButton(LocalizationKey titleKey, Object ... params) {
        super();

        top();

        iconBox = new BackgroundTable();

        gemIcon = new Image();
        gemIcon.setDrawable(FontFactory.getFont("ui-gem-icon"));

        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createFormattedLabel(titleKey, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE, params);
        titleLabel.setAutoFit(true);

        titleLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont("ui-main-green-button"));

        iconBox.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        // The currency slot row is fixed at 250 by 67, and row() starts the title on a new row
        // below it.
        add(iconBox).size(250, 67).padTop(5).row();

        // width(0) with growX keeps a long title within the button so auto-fit shrinks it.
        add(titleLabel).growX().width(0).pad(0, 20, 0, 20);

        gemIcon.setScaling(Scaling.fit);

        iconBox.add(gemIcon).size(51).pad(10, 10, 20, 10);

        // The icon and amount share the same padding, 20 at the bottom and 10 elsewhere, so they
        // line up in the slot.
        iconBox.justAdd(amountLabel).pad(10, 10, 20, 10);

    }

    public void setAvailable(boolean available) {
        if(available) {
            amountLabel.setColor(ColorConstants.boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public AutoFitLabel getTitleLabel() {
        return titleLabel;
    }

    public void setAmount(int amount) {
        // The raw int is handed to the keyed text unformatted, unlike the buttons that go through
        // NumberFormatter.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
    }

    public void setTitleText(LocalizationKey key, Object... values) {
        titleLabel.setKeyedText(key, values);
    }
}

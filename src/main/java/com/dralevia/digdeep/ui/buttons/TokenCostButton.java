/*
 * Green token-cost button: a currency slot with the token icon and a raw amount sits above a
 * localized cost line. setAvailable colors the amount bone or deep carrot orange, and setCostText
 * re-keys the cost line with new arguments. The constructor has no explicit super call, so Java
 * runs AnimatedButton's no-argument constructor, which still installs the press animation.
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

public class TokenCostButton extends AnimatedButton<TokenCostButton> implements ColorConstants {

    private final AutoFitLabel amountLabel;
    private final BackgroundTable iconBox;
    private final Image tokenIcon;
    private final AutoFitLabel costLabel;

    /**
     * args fill the placeholders of subLabel when the cost label is created.
     */
    public TokenCostButton(LocalizationKey subLabel, Object... args) {
        top();


        iconBox = new BackgroundTable();

        tokenIcon = new Image();
        tokenIcon.setDrawable(FontFactory.getFont("ui-token-icon"));

        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.setAlignment(Align.center);

        costLabel = LabelFactory.createFormattedLabel(subLabel, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, args);
        costLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont("ui-main-green-button"));

        iconBox.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        // The currency slot is fixed at 250 by 67, and row() puts the cost line below it.
        add(iconBox).size(250, 67).padTop(5).row();

        // width(0) with growX keeps a long cost text within the button.
        add(costLabel).growX().width(0).pad(0, 20, 0, 20);

        tokenIcon.setScaling(Scaling.fit);

        // The icon and amount share the same padding, 20 at the bottom and 10 elsewhere.
        iconBox.add(tokenIcon).size(51).pad(10, 10, 20, 10);

        iconBox.justAdd(amountLabel).pad(10, 10, 20, 10);

    }

    public void setAvailable(boolean available) {
        if(available) {
            amountLabel.setColor(ColorConstants.boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public void setAmount(int amount) {
        // The int is passed unformatted, unlike setAmount in YellowTokenButton.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
    }

    public void setCostText(LocalizationKey key, Object... args) {
        costLabel.setKeyedText(key, args);
    }

}

/*
 * Yellow button with a fixed preferred size of 545 by 136 showing, left to right, a formatted
 * amount, a token icon and a localized text. Only the amount changes after construction: setAmount
 * formats it and setAvailable colors it bone or deep carrot orange. Java's implicit super call
 * still runs AnimatedButton's constructor, so the press animation is installed.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public class YellowTokenButton extends AnimatedButton<YellowTokenButton> implements ColorConstants {

    private final AutoFitLabel amountLabel;
    public YellowTokenButton(LocalizationKey label) {
        // A fixed preferred size keeps the button from sizing to its contents.
        setPrefSize(545, 136f);

        setBackground(FontFactory.getFont("ui-main-yellow-button"));

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        amountLabel.setAlignment(Align.center);

        Label textLabel = LabelFactory.createFormattedLabel(label, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        textLabel.setAlignment(Align.center);

        Image tokenIcon = new Image(FontFactory.getFont("ui-token-icon"));
        tokenIcon.setScaling(Scaling.fit);


        // The amount and the text get the same padding, 20 at the sides and 10 at the bottom, on
        // either side of the 72 icon.
        justAdd(amountLabel).pad(0, 20, 10, 20);
        add(tokenIcon).size(72);
        justAdd(textLabel).pad(0, 20, 10, 20);

    }

    public void setAvailable(boolean available) {
        if(available) {
            amountLabel.setColor(ColorConstants.boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public void setAmount(int amount) {
        // The amount is formatted with NumberFormatter before it reaches the keyed text.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }

}

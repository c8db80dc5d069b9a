/*
 * Green button laid out in one row: an amount, a gem icon, then a left-aligned title of up to two
 * lines that takes the remaining width. The caller picks the font size, which the title and amount
 * share, and the values that fill the title key. setAvailable colors only the amount, bone or deep
 * carrot orange.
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
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public class GemTitleButton extends AnimatedButton<GemTitleButton> implements ColorConstants {

    private final AutoFitLabel titleLabel;
    private final AutoFitLabel amountLabel;

    public GemTitleButton(LocalizationKey key, LabelFactory.FontSize size, Object ... values) {
        super();

        setBackground(FontFactory.getFont("ui-main-green-button"));

        titleLabel = LabelFactory.createFormattedLabel(key, size, GameResourceManager.FontStyle.BOLD, TextColor.BONE, values);
        // A cap of two lines bounds the title's height in the single-row layout.
        titleLabel.setMaxLines(2);

        amountLabel = LabelFactory.createLabel(size,  GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        titleLabel.setAlignment(Align.left);

        Image gemIcon = new Image(FontFactory.getFont("ui-gem-icon"));
        gemIcon.setScaling(Scaling.fit);

        // The amount cell is fixed at width 71 and neither fills nor expands, so the title absorbs
        // all the extra space.
        add(amountLabel).padLeft(50).width(71).fill(false).expand(false, false);

        add(gemIcon).size(71).padLeft(20);
        // width(0) plus growX keeps the title within the leftover width instead of widening the
        // row.
        justAdd(titleLabel).growX().width(0).padLeft(60);

    }

    public void setAmount(int amount) {
        // The amount is formatted with NumberFormatter before it reaches the keyed text.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }

    public void setTitleText(LocalizationKey titleKey, Object... values) {
        titleLabel.setKeyedText(titleKey, values);
    }

    public void setAvailable(boolean available) {
        if(available) {
            amountLabel.setColor(ColorConstants.boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }
}

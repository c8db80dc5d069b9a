package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

/**
 * Green button with an amount and a gem icon, followed by a title of up to two lines.
 */
public class GemTitleButton extends AnimatedButton<GemTitleButton> implements ColorConstants {

    private final AutoFitLabel titleLabel;
    private final AutoFitLabel amountLabel;

    public GemTitleButton(LocalizationKey key, LabelFactory.FontSize size, Object ... values) {
        super();

        setBackground(FontFactory.getFont("ui-main-green-button"));

        titleLabel = LabelFactory.createFormattedLabel(key, size, GameResourceManager.FontStyle.BOLD, TextColor.BONE, values);
        titleLabel.setMaxLines(2);

        // The amount uses the same font size as the title.
        amountLabel = LabelFactory.createLabel(size,  GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        titleLabel.g(8);

        e_2 gemIcon = new e_2(FontFactory.getFont("ui-gem-icon"));
        gemIcon.d(o0_2.b);

        // The amount comes first, then the 71 px gem icon, then the title, which takes the
        // remaining width.
        add(amountLabel).F(50).X(71).l(false).i(false, false);

        add(gemIcon).Q(71).F(20);
        justAdd(titleLabel).o().X(0).F(60);

    }

    public void setAmount(int amount) {
        // The amount goes through NumberFormatter, unlike GemButton.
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

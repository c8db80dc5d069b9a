package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Green button with a currency slot holding a token icon and an amount, and a cost caption beneath
 * it.
 */
public class TokenCostButton extends AnimatedButton<TokenCostButton> implements ColorConstants {

    private final AutoFitLabel amountLabel;
    private final BackgroundTable iconBox;
    private final e_2 tokenIcon;
    private final AutoFitLabel costLabel;

    /**
     * args fill the placeholders of subLabel. setCostText can later replace both the key and the
     * args.
     */
    public TokenCostButton(LocalizationKey subLabel, Object... args) {
        top();


        iconBox = new BackgroundTable();

        tokenIcon = new e_2();
        tokenIcon.c(FontFactory.getFont("ui-token-icon"));

        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.g(1);

        costLabel = LabelFactory.createFormattedLabel(subLabel, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, args);
        costLabel.g(1);

        setBackground(FontFactory.getFont("ui-main-green-button"));

        iconBox.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        // The slot is added first, so it sits above the caption in this top-aligned table.
        add(iconBox).R(250, 67).H(5).M();

        add(costLabel).o().X(0).B(0, 20, 0, 20);

        tokenIcon.d(o0_2.b);

        iconBox.add(tokenIcon).Q(51).B(10, 10, 20, 10);

        // Inside the slot the icon comes before the amount. Both use the same 10/10/20/10 padding
        // so they share a baseline.
        iconBox.justAdd(amountLabel).B(10, 10, 20, 10);

    }

    public void setAvailable(boolean available) {
        if(available) {
            amountLabel.setColor(ColorConstants.boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public void setAmount(int amount) {
        // The int is passed as is, with no NumberFormatter grouping.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
    }

    public void setCostText(LocalizationKey key, Object... args) {
        costLabel.setKeyedText(key, args);
    }

}

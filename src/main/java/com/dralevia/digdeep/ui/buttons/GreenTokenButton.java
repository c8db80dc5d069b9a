/*
 * Token button with a currency slot above a localized, auto-fitting title; the caller picks the
 * background asset, and the one-argument constructor uses green. At construction the icon is the
 * currency registry's default. As a HUD-registered ResultCallback, each game mode result then
 * swaps in that mode's icon. The amount is formatted and recolored by availability like the other
 * cost buttons.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public class GreenTokenButton extends AnimatedButton<GreenTokenButton> implements ColorConstants, ResultCallback {

    private final AutoFitLabel amountLabel;
    private final AutoFitLabel titleLabel;
    private final Image tokenIcon;
    private final BackgroundTable iconBox;

    /**
     * backgroundAsset is resolved through FontFactory.getFont in the same way as the fixed asset
     * names.
     */
    public GreenTokenButton(String backgroundAsset, LocalizationKey titleKey) {
        super();

        // Registers this instance with the HUD as a UI-changeable element, so the HUD keeps a
        // reference to it.
        GameApp.getInstance().getHud().registerUiChangeable(this);

        top();

        iconBox = new BackgroundTable();

        tokenIcon = new Image();
        // This is the default icon; onResult replaces it for each game mode.
        tokenIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));

        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createFormattedLabel(titleKey, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setAutoFit(true);

        setBackground(FontFactory.getFont(backgroundAsset));

        iconBox.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        // The currency slot is fixed at 250 by 67, and row() puts the title on its own row below.
        add(iconBox).size(250, 67).padTop(5).row();

        add(titleLabel).growX().width(0).pad(0, 20, 0, 20);

        tokenIcon.setScaling(Scaling.fit);

        // The icon and amount share the same padding inside the slot.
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

    /**
     * Convenience constructor fixed to the green main button background.
     */
    public GreenTokenButton(LocalizationKey titleKey) {
        this("ui-main-green-button", titleKey);
    }

    @Override
    public void onResult(GameMode result) {
        tokenIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(result)));
    }

    /**
     * Takes a long and formats it with NumberFormatter.
     */
    public void setAmount(long amount) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }
}
